/*
 * Drives a transaction in which an approved server response must be followed by showing a code on
 * screen, and optionally on the pinpad, while the client waits for the server's final answer.
 * After the base class's send and receive, the approved response must carry at least one barcode
 * field. The Base64 field becomes a 240x240 pinpad image, and VSPagueCodigoBarraMostrar is run
 * with a timeout shortened by the time already spent in transit. That window calls
 * TransactionReceive, which waits for the answer matching the request's sequence number and stores
 * it, or reports a failure back to the server; DadoColetar then returns the outcome to the
 * automation side.
 */
package dalbetor.client.graphic.transacao.digital;

import image.VBIImage;

import java.util.Objects;

import lib.VeSUtil;
import lib.graphic.window.VeSWindowProgress;
import lib.type.VeSException;
import lib.type.VeSInteger;
import lib.type.VeSMethod;

import dalbetor.automation.VSPagueClientAutomationInteractionDriver;
import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.graphic.VSPagueCodigoBarraMostrar;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorValorLojaRedeConfiguracao;

final class VSPagueBotaoDigitalProcessar extends DalbeTorBotaoBaseProcessarGenerico {
    private DalbeTorTransacao io_transacao;
    
    public VSPagueBotaoDigitalProcessar() {
        super();
        this.setEnabled(DalbeTorClient.VISIBLE);
        this.setApresentaMensagemFinishChip(false);
    } 
    
    @Override
    protected final void TransactionToServerSendAndReceive() throws Exception {
        
        // The wait flag is raised before the base exchange runs, so it already holds during
        // super's send and receive.
        ib_transaction_wait = true;
        
        super.TransactionToServerSendAndReceive();
        
        if(ib_transaction_received){
            io_transacao = io_transaction_manager.TransactionGet();
            if(ib_transacao_aprovada){
                // An approved response needs at least one of the three barcode fields; with none
                // there is nothing to show, so processing stops here.
                if(io_transacao.in_codigo_barra == null && io_transacao.is_codigo_barra == null && io_transacao.ih_codigo_barra == null){
                    throw new DalbeTorProcessamentoException("Transao \"" + io_transacao.is_tipo + "\" sem as informaes necessrias para continuar.");
                } 
                else{
                    VBIImage lo_qrcode_pinpad = null;
                    int ln_qrcode_size_pinpad = 240;
                    // Only ih_codigo_barra produces a pinpad image, decoded from Base64 into
                    // 240x240; when only in_codigo_barra or is_codigo_barra is set, the image
                    // stays null and the window is shown without one.
                    if (io_transacao.ih_codigo_barra != null) {
                        lo_qrcode_pinpad = VBIImage.ImageCreate(VeSUtil.Base64ToByte(io_transacao.ih_codigo_barra), ln_qrcode_size_pinpad, ln_qrcode_size_pinpad);
                    }
                    // A Base64 field that could not become an image aborts the transaction instead
                    // of continuing with no image.
                    if(io_transacao.ih_codigo_barra != null && lo_qrcode_pinpad == null){
                        throw new DalbeTorProcessamentoException("Transao \"" + io_transacao.is_tipo + "\" no realizada. Refaa a operao");
                    } else {
                        try {
                            Integer timeOut = 120;
                            
                            DalbeTorValorLojaRedeConfiguracao.Configuracao configuracaoLojaRede = io_transaction_manager.DatastoreGet().ValorLojaRedeConfiguracaoGet().io_configuracao;
                            // The store network setting, when present, replaces the 120-second
                            // default.
                            if (configuracaoLojaRede.in_timeout != null) {
                                timeOut = configuracaoLojaRede.in_timeout.intValue();
                            }
    
                            DalbeTorTransacao lo_transacao = io_transaction_manager.TransactionGet();
                            // Time between the server sending and the client receiving is
                            // subtracted, e.g. a 120-second timeout with 15 seconds elapsed leaves
                            // 105; Math.toIntExact throws ArithmeticException if the difference
                            // does not fit in an int.
                            if (lo_transacao.id_server_enviado_data_hora != null && lo_transacao.id_client_recebido_data_hora != null) {
                                long diferencaTempo = lo_transacao.id_client_recebido_data_hora.Difference(lo_transacao.id_server_enviado_data_hora).in_seconds;
                                timeOut = timeOut - Math.toIntExact(diferencaTempo);
                            }
    
                            VSPagueCodigoBarraMostrar lo_codigo_barra = new VSPagueCodigoBarraMostrar(io_transaction_manager, new VeSInteger(timeOut.intValue()), true, lo_qrcode_pinpad);
                            // TransactionReceive is passed by name with no parameter types, so
                            // renaming it or giving it parameters must be matched in this string.
                            lo_codigo_barra.Run(new VeSMethod(this, "TransactionReceive",(Class<?>[])null));
                        } catch (VeSWindowProgress.VeSWindowProgressException e) {
                            // The progress-window exception is not rethrown; the transaction's
                            // problem is cleared and the method returns normally.
                            io_transacao.io_problem = null;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Any failure, including a problem carried by the answer, ends in the catch block and always
     * leaves as DalbeTorProcessamentoException.
     */
    protected final void TransactionReceive() throws DalbeTorException  {
        // The request is captured before the manager's transaction is replaced by the answer, so
        // the catch block marks and resends this original object.
        DalbeTorTransacao lo_transacao = io_transaction_manager.TransactionGet();
        
        try {
            DalbeTorTransacao lo_transacao_resposta = null;
            VeSInteger in_timeout = io_transaction_manager.DatastoreGet().ValorLojaRedeConfiguracaoGet().io_configuracao.in_timeout;
            
            while(lo_transacao_resposta == null) {
                // The timeout is in seconds, default 120, converted to milliseconds (120 gives
                // 120000). Answers with another in_sequencial are dropped and the receive repeats,
                // so the loop ends only with a matching answer or an exception.
                lo_transacao_resposta = io_transaction_manager.io_client_to_server.Receive(DalbeTorClientUtil.SERVICE_DALBETOR_TRANSACAO, (in_timeout == null ? 120 : in_timeout.intValue()) * 1000);
                if(lo_transacao.in_sequencial.intValue() != lo_transacao_resposta.in_sequencial.intValue()) {
                    lo_transacao_resposta = null;
                    LOGGER.info("{} Client recebeu resposta da transacao com sequencial diferente. Tentando receber novamente...", io_transaction_manager.getTransactionId());
                }
            }
            
            if(lo_transacao_resposta != null){
                LOGGER.info("{} Recebeu resposta do server com sequencial: {}, NSU: {}, Resposta: {} ", io_transaction_manager.getTransactionId(), lo_transacao_resposta.in_sequencial, lo_transacao_resposta.in_nsu, lo_transacao_resposta.is_resposta);
                
                // Atualiza o datastore da transacao
                io_transaction_manager.TransactionSet(lo_transacao_resposta);
                
                if(lo_transacao_resposta.io_problem == null) {
                    try {
                        // Pinpad display errors are swallowed so that an approved answer is not
                        // turned into a failure.
                        if(io_transaction_manager.io_client.PinpadGet() != null && io_transaction_manager.io_client.PinpadGet().Connected()) {
                            io_transaction_manager.io_client.PinpadGet().PP_Display(io_transaction_manager.io_client.PinpadGet().DisplayFormatar("TRANSACAO\nAPROVADA"));
                        }
                    } catch(Exception e) {
                        // a falha ao exibir no pinpad nao afeta a transacao
                    }
                } else {
                    throw new DalbeTorProcessamentoException(lo_transacao_resposta.io_problem);
                } 
            }
        } catch(Throwable e) {
            // Nothing is sent if the manager's current transaction already holds response "TO".
            // Otherwise the original request gets "078" for a DalbeTorClientException with code
            // 30007, or "TO" for anything else, plus leg 3 and the cause, and is sent to the
            // server.
            if(io_transaction_manager.TransactionGet() == null || io_transaction_manager.TransactionGet().is_resposta == null || "TO".equals(io_transaction_manager.TransactionGet().is_resposta) == false) {
                if(e instanceof DalbeTorClientException && ((DalbeTorClientException)e).in_code == 30007) {
                    lo_transacao.is_resposta = "078";
                } else {
                    lo_transacao.is_resposta = "TO";
                }
                lo_transacao.is_resposta_video = null;
                lo_transacao.io_problem = e;
                lo_transacao.in_perna = new VeSInteger(3L);
                io_transaction_manager.io_client_to_server.TransactionSend(lo_transacao);
            }
            // Only a "TO" response passes the cause's message through; every other response gives
            // the fixed cancellation text.
            throw new DalbeTorProcessamentoException(Objects.equals(lo_transacao.is_resposta, "TO") ? (e.getMessage()) : "Transa\u00e7\u00e3o cancelada");
        }
    }

    /**
     * Left empty, so the base class's check of the received transaction does nothing in this flow.
     */
    @Override
    protected void TransactionReceivedVerify() throws Exception {
    }
    
    @Override
    public void DadoColetar(String as_mensagem_video, Throwable ao_throwable) {        
        // A failure on an interrupted thread is rethrown wrapped in RuntimeException instead of
        // being sent to the automation.
        if(ao_throwable != null) {
            if(Thread.currentThread().isInterrupted()) {
                throw new RuntimeException(ao_throwable);
            }
        }
        
        DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");
        // Approval decides the return code. The message is the video text if given, else the
        // throwable's message through VeSException.MessageGet. The option "1" is offered only when
        // approved and the interaction is a VSPagueClientAutomationInteractionDriver.
        lo_automation_send.automacao_coleta_retorno = ib_transacao_aprovada ? DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION : DalbeTorClientUtil.RETURN_CODE_ERROR_INDEFINED;
        lo_automation_send.automacao_coleta_mensagem = new String[]{(as_mensagem_video != null ? as_mensagem_video : (ao_throwable != null && ao_throwable.getMessage() != null ? (VeSException.MessageGet(ao_throwable)) : null))};
        lo_automation_send.automacao_coleta_opcao = ib_transacao_aprovada && io_transaction_manager.io_client_to_server.io_client_automation_interaction instanceof VSPagueClientAutomationInteractionDriver ? new String[]{"1"} : null;
        boolean lb_has_throwable = ao_throwable != null;
        // The send timeout is two minutes (120000 ms) only for an approved transaction with no
        // throwable; every other case passes null.
        io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, lb_has_throwable ? null : (ib_transacao_aprovada ? 2 * 60 * 1000 : null), true, ParametersGet(), ao_throwable);
    }
    
    @Override
    public final boolean isCollect() {
        return true;
    }
}
