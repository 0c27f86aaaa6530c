/*
 * Chooses the acquiring network for a card transaction when best-rate routing is enabled, and
 * shows the result in a disabled text field. During pre-validation it builds a routing request
 * from card, store and transaction data. It sends that request either through the embedded
 * client-to-server channel or over HTTP with an authorization token, then compares the returned
 * acquirer with the one the PINPad picked. When they differ, it rewrites the PINPad's network EMV
 * id and AID index from the store configuration, and for contactless reads it may send the flow
 * back to card entry. The token is kept in the config object: the HTTP helpers fetch it lazily,
 * and a 401 clears it so the retry loop fetches a new one.
 */
package dalbetor.client.graphic.transacao.cartao.roteamento;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import lib.VBI;
import lib.VBIMain;
import lib.VeSUtil;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VeSDecimal;
import lib.type.VeSException;
import lib.type.VeSString;

import dalbetor.client.configuration.ConfigurationInstance;
import dalbetor.client.device.DalbeTorPinpad;
import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.transacao.cartao.VSPagueCampoCartaoNumero;
import dalbetor.client.graphic.transacao.cartao.VSPagueCampoRoteamento;
import dalbetor.client.graphic.transacao.cartao.taxa.Data;
import dalbetor.client.graphic.transacao.cartao.taxa.VSPagueClientTaxaRequest;
import dalbetor.client.graphic.transacao.cartao.taxa.VSPagueClientTokenCreateResponse;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.service.VSPagueHealthCheckManager;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.VSPagueCartaoBandeiraAid;
import dalbetor.structure.DalbeTorConfiguracaoParametro;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorValorLojaRedeConfiguracao;

public class VSPagueCampoRotaAdquirente extends DalbeTorCampoBaseTextoGenerico {

    /**
     * Routing settings used by the helpers below: routing and authentication URLs, password,
     * environment and the cached token, which TokenCreate sets and Response clears on a 401.
     */
    private final VSPagueCampoRoteamento.Config config;

    public VSPagueCampoRotaAdquirente(VSPagueCampoRoteamento.Config config) {
        super(100, 0, "Roteamento");
        this.config = config;
    }

    @Override
    public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
        // When best-rate routing is off, the field is hidden and nothing else runs, so the PINPad
        // acquirer stays in effect. When it is on, the field is shown but always disabled, since
        // only this method sets its text.
        boolean fl_collect = isCollect();
        setEnabled(false);
        setVisible(fl_collect);
        if (!fl_collect) {
            return;
        }

        super.PreConsistenciaFazer();

        DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();
        DalbeTorPinpad lo_pinpad = io_transaction_manager.io_client.PinpadGet();

        // Routing needs the store MCC to be configured; without it, validation stops with message
        // 140 before any routing request is built.
        if (io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_loja.getMcc() == null) {
            throw new DalbeTorProcessamentoException(DalbeTorMessageOld.MessageGet(140));
        }

        // Chip and contactless reads must already have a PINPad network and record index, which
        // are later mapped to a configured chip entry. Other entry modes must already have a card
        // type, or they fail with message 141.
        if ("Circuito Integrado".equals(lo_transaction.TransacaoCartaoGet().is_entrada) || "Contactless".equals(lo_transaction.TransacaoCartaoGet().is_entrada)) {
            if (lo_pinpad.in_cartao_rede_adquirente == null || lo_pinpad.in_cartao_registro_indice == null) {
                throw new DalbeTorProcessamentoException("Problema na leitura do cartao: ", lo_transaction.io_problem);
            }
        } else if (lo_transaction.TransacaoCartaoGet().is_tipo == null) {
            throw new DalbeTorProcessamentoException(DalbeTorMessageOld.MessageGet(141));
        }

        // Every Throwable from the routing call is caught, so the transaction still proceeds with
        // routingResponse null and the PINPad acquirer.
        RoutingResponse routingResponse= null;
        try {
            routingResponse = consultarRoteamento(lo_transaction, io_transaction_manager.io_client.PinpadGet());
        } catch (Throwable e) {
            LOGGER.error("Erro no processamento da melhor taxa ", e);

            // When a routing URL is configured, an e-mail reports the failure with the terminal
            // identity, the transaction dump, the stack trace and the host name. Any error while
            // sending it is only logged, so it never blocks the fallback.
            try {
                if (config.getUrlNataxa() != null) {
                    VBI.Trace("ENVIRONMENT: " + config.getEnvironment());
                    VSPagueHealthCheckManager.EmailEnviar(VBIMain.ApplicationGet(),
                            "[V$PagueClient] Sem Acesso ao Nataxa",
                            "Problema ao acessar o Nataxa no terminal " + io_transaction_manager.io_client.getEstabelecimento() + "\\"
                                    + io_transaction_manager.io_client.getLoja() + "\\" + io_transaction_manager.io_client.getTerminal() + ":" + "\r\n\r\n"
                                    + lo_transaction + "\r\n\r\n"
                                    + VeSException.StackGet(e) + "\r\n\r\n"
                                    + "Hostname: " + InetAddress.getLocalHost().getHostName().toLowerCase(),
                            "V$PagueClient - Nataxa <noreply@mailer.example>",
                            null,
                            config.getEnvironment(),
                            true);
                }
            } catch (Throwable te) {
                LOGGER.error(te.getMessage(), te);
            }

        }
        // Without a PINPad (e-commerce) no acquirer is chosen and the field text is left
        // unchanged.
        if (lo_pinpad != null) {
            // Caso na consulta do Nataxa nao tenha adquirente escolhida, utilizar a adquirente do PINPad
            String lo_adquirente = lo_pinpad.AcquirerGet(lo_pinpad.in_cartao_rede_adquirente, lo_pinpad.in_cartao_registro_indice);
            // A response without an acquirer is handled like a failure: the PINPad choice stands.
            if(routingResponse!=null && routingResponse.acquirer()!=null ) {
                // The returned name is normalized with CapitalLetterInitiateSet. It is then
                // compared by exact equals with the PINPad acquirer and with the configured
                // network names.
                String acquirer = VeSString.CapitalLetterInitiateSet(routingResponse.acquirer());
                Double fee = routingResponse.fee();
                // The fee is stored as the transaction rate even when the acquirer matches the
                // PINPad choice; a null fee leaves the existing rate untouched.
                if (fee!=null){
                    lo_transaction.in_transacao_taxa = new VeSDecimal(fee);
                }
                // Only a different acquirer requires the PINPad routing data to be rewritten; a
                // match is just logged.
                if (!acquirer.equals(lo_adquirente)) {
                    Log("[Nataxa] "+acquirer+"/"+fee);
                    lo_adquirente = acquirer;
                    DalbeTorConfiguracaoParametro[] lo_arr_configuracaoParametro = io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro;
                    // Linear search over the configured parameters by exact network name. Reaching
                    // the end means the chosen acquirer is not configured for this store, and
                    // processing aborts with message 134 naming it.
                    int i_rede = 0;
                    for (; i_rede < lo_arr_configuracaoParametro.length; ++i_rede) {
                        if (lo_arr_configuracaoParametro[i_rede].io_valor_loja_rede.is_rede.equals(lo_adquirente)) {
                            break;
                        }
                    }
                    if (i_rede >= lo_arr_configuracaoParametro.length) {

                        DalbeTorMessageOld lo_message = DalbeTorMessageOld.MessageGet(134);
                        throw new RuntimeException("[" + lo_message.CodeGet() + "] " + lo_message.toString(new Object[]{lo_adquirente}));

                    }
                    String ls_application_id = lo_transaction.TransacaoCartaoGet().is_aid;
                    String ls_tipo = lo_transaction.TransacaoCartaoGet().is_tipo;
                    DalbeTorValorLojaRedeConfiguracao.Chip[] lo_emv = lo_arr_configuracaoParametro[i_rede].io_valor_loja_rede.io_chip;
                    int i_aid = 0;
                    for (; i_aid < lo_emv.length; ++i_aid) {
                        // The card AID and type, when the card has one, must match a chip entry of
                        // the new network; the network's EMV id and that AID index then replace the
                        // PINPad values.
                        if (lo_emv[i_aid].is_application_identifier.equals(ls_application_id) && (ls_tipo == null || lo_emv[i_aid].is_tipo_cartao.equals(ls_tipo))) {
                            break;
                        }
                    }
                    // No chip entry for the card's AID (and type) in the chosen network aborts
                    // with message 118, naming the network and the AID.
                    if (i_aid >= lo_emv.length) {
                        DalbeTorMessageOld vspagueMessage = DalbeTorMessageOld.MessageGet(118);
                        throw new RuntimeException("[" + vspagueMessage.CodeGet() + "] " + vspagueMessage.toString(new Object[]{lo_adquirente, ls_application_id}));

                    }
                    // Overwriting these two PINPad fields switches the acquirer. Later lookups,
                    // such as AidPermiteContactlessGet, map them through EMVIndexToNet and
                    // AIDIndexToArrayIndex to the new network's chip entry.
                    lo_pinpad.in_cartao_rede_adquirente = lo_arr_configuracaoParametro[i_rede].io_valor_loja_rede.io_configuracao.in_emv_identificacao;
                    lo_pinpad.in_cartao_registro_indice = lo_emv[i_aid].in_aid_index;
                    // Must run after the overwrite, because the contactless check reads the
                    // updated PINPad indices.
                    NfcAdquirenteEscolhidaValidar(lo_pinpad, lo_adquirente);
                } else {
                    Log("[Nataxa/PINPad] "+acquirer+"/"+fee);
                }
            } else {
                Log("[PINPad] " + lo_adquirente);
            }
            // The field text is the chosen acquirer, taken from the routing response when it
            // differs and from the PINPad otherwise.
            setText(lo_adquirente);
        } else {
            Log("[E-commerce] Adquirente null");
        }
    }

    /**
     * Para o chip nao ha nada a fazer.
     * Para CONTACTLESS:
     * a campanha tem que ser suportada na adquirente E o AID escolhido tambem precisa suportar.
     * Mas se a campanha NAO estiver definida em todas as adquirentes, precisamos validar se naquela adquirente eu moveria para o
     * CHIP ou CONTACTLESS. O campo de entrada de cartao deve indicar isso.
     * @param lo_pinpad
     * @param lo_adquirente
     * @throws DalbeTorProcessamentoException
     */
    private void NfcAdquirenteEscolhidaValidar(DalbeTorPinpad lo_pinpad, String lo_adquirente) throws DalbeTorProcessamentoException {
        // Only contactless reads are checked; chip and other entry modes need nothing here.
        String ls_tipo_entrada_cartao = io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada;
        if ("Contactless".equals(ls_tipo_entrada_cartao)) {
            DalbeTorConfiguracaoParametro[] lo_arr_configuracaoParametro = io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro;
            int ln_adquirente = 0;
            // Precondition: the caller already found this acquirer name in the same parameter
            // array, so the loop stops on a matching index.
            for (; ln_adquirente < lo_arr_configuracaoParametro.length; ++ln_adquirente) {
                if (lo_arr_configuracaoParametro[ln_adquirente].io_valor_loja_rede.is_rede.equals(lo_adquirente)) {
                    break;
                }
            }
            String ls_rede = lo_arr_configuracaoParametro[ln_adquirente].io_valor_loja_rede.is_rede;
            String ls_versao = lo_arr_configuracaoParametro[ln_adquirente].io_valor_loja_rede.is_rede_versao;
            // Entry types supported by the chosen network version. This set must contain
            // Contactless and the selected AID must allow NFC, or the contactless read cannot be
            // kept.
            Set<String> lo_stt_rede_entrada = io_transaction_manager.DatastoreGet().CartaoEntradaTipoDisponivel(ls_rede, ls_versao);

            boolean fl_aid_permite_contactless = AidPermiteContactlessGet(lo_pinpad.in_cartao_rede_adquirente, lo_pinpad.in_cartao_registro_indice);
            // Para qualquer que seja a "entrada do cartao", eu somente posso considerar a "entrada escolhida" se a entrada escolhida suportar contactless
            if (!lo_stt_rede_entrada.contains("Contactless") || !fl_aid_permite_contactless) {
                try {
                    // The prompt asking for the chip card stays for one second; display or sleep
                    // failures are ignored.
                    io_transaction_manager.io_client.PinpadGet().PP_Display(" UTILIZE CARTÃO     COM CHIP    ");
                    Thread.sleep(TimeUnit.SECONDS.toMillis(1));
                } catch (Throwable t) {
                    // Sem problemas, somente nao exibir a mensagem para o portador do cartao
                }
                // Contactless situation 9 is set on the PINPad. The flow then steps back to the
                // card number component and moves on, so card entry restarts from there.
                io_transaction_manager.io_client.PinpadGet().in_cartao_contactless_situacao = 9;
                io_transaction_manager.io_wn_processar.ComponenteRetroceder(VSPagueCampoCartaoNumero.class);
                io_transaction_manager.io_wn_processar.ProximoComponentIr();
            }
        }
    }

    @Override
    protected String FixedValueGet() {
        // No fixed value is supplied for this field.
        return null;
    }

    @Override
    protected void DadoSet(String value) {
        // The field value becomes the transaction's network name.
        io_transaction_manager.TransactionGet().is_rede = value;

        DalbeTorPinpad lo_pinpad = io_transaction_manager.io_client.PinpadGet();
        if (lo_pinpad != null) {
            try {
                // With a PINPad present, the datastore re-filters its configuration by the card
                // number. A search failure is logged and rethrown unchecked with message 136.
                io_transaction_manager.io_datastore.CartaoNumeroFiltrar(lo_pinpad.is_cartao_numero, true);
            } catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException t) {
                DalbeTorMessageOld lo_message = DalbeTorMessageOld.MessageGet(136);
                LOGGER.error(lo_message.MessageGet(), t);

                throw new RuntimeException("[" + lo_message.CodeGet() + "] " + lo_message.MessageGet());
            }
        }
    }

    @Override
    public final boolean isCollect() {
        // The field is collected only when the datastore enables best-rate routing; final so
        // subclasses cannot change this gate.
        return io_transaction_manager.DatastoreGet().MelhorTaxaHabilitar();
    }

    private RoutingResponse consultarRoteamento(DalbeTorTransacao transacao, DalbeTorPinpad pinPad) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException, DalbeTorProcessamentoException, VeSPinpadCompartilhado.VeSPinpadCompartilhadoNoApplicationException, IOException {
        String ls_administradora = transacao.TransacaoCartaoGet().is_administradora;
        String ls_tipo = io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tipo;
        // Installments default to 1 when the transaction has none.
        int in_card_parcelas = io_transaction_manager.TransactionGet().in_parcelas == null ? 1
                : io_transaction_manager.TransactionGet().in_parcelas.intValue();
        // When the brand is unknown and a PINPad read exists, the AID, the brand and possibly the
        // type are derived. They come from the PINPad network and record index, through the
        // configured chip entry and the global AID table.
        if (ls_administradora == null && pinPad != null) {
            int ln_rede_index = io_transaction_manager.DatastoreGet().EMVIndexToNet(pinPad.in_cartao_rede_adquirente, pinPad.in_cartao_registro_indice);
            int ln_aid_index = io_transaction_manager.DatastoreGet().AIDIndexToArrayIndex(ln_rede_index, pinPad.in_cartao_registro_indice);
            DalbeTorValorLojaRedeConfiguracao lo_valor_loja_rede = io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro[ln_rede_index].io_valor_loja_rede;
            String ls_application_identifier = lo_valor_loja_rede.io_chip[ln_aid_index].is_application_identifier;
            // Obter o tipo de negocio do cartao dentro das AIDs
            VSPagueCartaoBandeiraAid[] lo_arr_application_identifier = io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_application_identifier;
            int ln_1 = 0;
            for (; ln_1 < lo_arr_application_identifier.length; ++ln_1) {
                // The table lookup ignores case. The check below against an AID already on the
                // card is case-sensitive and fails with message 134 naming the network.
                if (lo_arr_application_identifier[ln_1].ApplicationIdentifierGet().equalsIgnoreCase(ls_application_identifier)) {
                    break;
                }
            }
            // Nao existe registro de AID disponivel
            if (ln_1 >= lo_arr_application_identifier.length) {
                DalbeTorMessageOld lo_message = DalbeTorMessageOld.MessageGet(118);
                throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoNoApplicationException(lo_message.MessageGet());
            }
            // Validar a AID do cartao lido com a AID da rede no PINPad
            if (transacao.TransacaoCartaoGet().is_aid!=null && !lo_arr_application_identifier[ln_1].ApplicationIdentifierGet().equals(transacao.TransacaoCartaoGet().is_aid)) {
                String acquirerRede = lo_valor_loja_rede.is_rede;
                DalbeTorMessageOld lo_message = DalbeTorMessageOld.MessageGet(134);
                throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoNoApplicationException(lo_message.toString(new Object[]{acquirerRede}));
            }
            // The card AID takes the table's spelling, and the type is filled from the table only
            // when still null.
            transacao.TransacaoCartaoGet().is_aid = lo_arr_application_identifier[ln_1].ApplicationIdentifierGet();
            ls_administradora = lo_arr_application_identifier[ln_1].BandeiraGet();
            ls_tipo = ls_tipo == null ? lo_arr_application_identifier[ln_1].TipoCartaoGet() : ls_tipo;
        }
        String ls_bin = null;
        // The BIN is the first six characters of the card number, e.g. "4111111111111111" gives
        // "411111"; without a number, no BIN is sent.
        if (transacao.TransacaoCartaoGet().is_cartao_numero != null)
            ls_bin = transacao.TransacaoCartaoGet().is_cartao_numero.substring(0, 6);

        // Entry mode becomes one letter: typed D, magnetic M, chip I, contactless C; any other
        // value sends null.
        String ls_entrada = "Digitado".equals(transacao.TransacaoCartaoGet().is_entrada) ? "D" : "Magnético".equals(transacao.TransacaoCartaoGet().is_entrada) ? "M" : "Circuito Integrado".equals(transacao.TransacaoCartaoGet().is_entrada) ? "I" : "Contactless".equals(transacao.TransacaoCartaoGet().is_entrada) ? "C" : null;

        String ls_cnpj = io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_loja.getCnpjCpf();
        // Punctuation is stripped from the store document, e.g. "12.345.678/0001-90" becomes
        // "12345678000190".
        ls_cnpj = ls_cnpj.replace(".","");
        ls_cnpj = ls_cnpj.replace("/","");
        ls_cnpj = ls_cnpj.replace("-","");

        DalbeTorConfiguracaoParametro[] lo_arr_configuracaoParametro = io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro;

        List<String> nomesDeRedes;
        // Debit cards whose AID is in the extended Mastercard list are offered only to networks
        // enabled for debit Mastercard, and an empty list stops with message 156. Other cards use
        // the networks configured for their AID.
        if(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO.equals(ls_tipo) && DalbeTorClientUtil.AID_ESTENDIDO_MASTERCARD.contains(transacao.TransacaoCartaoGet().is_aid)) {
            Log("Este cartão é DEBIT MASTERCARD: " + transacao.TransacaoCartaoGet().is_aid);
            Log("Adquirentes na configuração: "+lo_arr_configuracaoParametro.length);
            nomesDeRedes = io_transaction_manager.DatastoreGet().DebitMastercardHabilitar();
            Log("Adquirentes que processam DEBIT MASTERCARD: "+ VeSUtil.ArrayToString(nomesDeRedes.toArray()));
            if(nomesDeRedes.isEmpty()) {
                throw new DalbeTorProcessamentoException(DalbeTorMessageOld.MessageGet(156));
            }
        } else {
            nomesDeRedes = io_transaction_manager.DatastoreGet().listarRedesPorAid(transacao.TransacaoCartaoGet().is_aid);
        }
        if (ls_administradora!=null) {
            ls_administradora = ls_administradora.toUpperCase();
        }
        CardModel card = CardModel.with(
                ls_administradora,
                transacao.TransacaoCartaoGet().is_aid,
                ls_bin,
                ls_entrada);
        // Only the credit type maps to CREDIT; any other type, including null, is sent as DEBIT.
        String tipoDeRequisicao = DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO.equals(ls_tipo) ? "CREDIT" : "DEBIT";
        double valorTransacao = transacao.ValorTotalGet().doubleValue();
        TransactionModel transaction = TransactionModel.with(
                tipoDeRequisicao,
                in_card_parcelas,
                valorTransacao);
        // The customer carries a null first field, the digits-only document and the candidate
        // network names.
        CustomerModel customer = CustomerModel.with(null
                , ls_cnpj
                , nomesDeRedes.toArray(new String[0]));
        RoutingRequest requisicao = RoutingRequest.with(customer, card, transaction);
        RoutingResponse routingResponse = null;

        // Tentar novamente caso o token venha nulo
        int in_veces = 0;

        ConfigurationInstance configurationInstance = io_transaction_manager.configurationInstance;
        // Embedded mode needs a configuration instance whose embedded flag is set; an absent flag
        // counts as false and selects the HTTP path.
        if (configurationInstance!=null && configurationInstance.getConfiguration().isPresent() && configurationInstance.getConfiguration().get().isNataxaEmbedded().orElse(false)) {
            try {
                routingResponse = io_transaction_manager.io_client_to_server.consultaRoteamento(requisicao);
                if(routingResponse!=null) {
                    Log("Ok (200): OK");
                }
            } catch (Exception e) {
                // In embedded mode a failure is logged and null is returned rather than thrown.
                // The caller then falls back to the PINPad acquirer without sending the failure
                // e-mail.
                LOGGER.error("Erro (falha no processamento da melhor taxa)", e);
                return null;
            }

        } else {

            GsonBuilder builder = new GsonBuilder();
            // Lenient Gson accepts loosely formatted JSON in the responses.
            builder.setLenient();

            Gson gson = builder.create();

            // At most two HTTP attempts, with a retry only when the token is null afterwards, as
            // after a 401 or a failed token request. Trace: the first call gets 401, the token is
            // cleared and in_veces becomes 1. The second call gets a fresh token in Connect; if
            // none arrives, in_veces reaches 2 and the loop ends.
            do {

                HttpURLConnection httpURLConnection = Connect();
                String body = gson.toJson(requisicao);
                Request(httpURLConnection, body);
                String response = Response(httpURLConnection, true);
                // An empty body, as after a 401 or a 204, leaves routingResponse null.
                if (!response.isEmpty()) {
                    routingResponse = gson.fromJson(response, RoutingResponse.class);
                }
                // Status is only logged: 200, 201 and 204 count as success, and no code changes
                // the returned value.
                if (httpURLConnection.getResponseCode() != 200 && httpURLConnection.getResponseCode() != 201 && httpURLConnection.getResponseCode() != 204) {
                    Log(" Erro (" + httpURLConnection.getResponseCode() + "): " + httpURLConnection.getResponseMessage());
                } else {
                    Log("Ok (" + httpURLConnection.getResponseCode() + "): " + httpURLConnection.getResponseMessage());
                }

            } while (config.getToken() == null && ++in_veces < 2);

            if (config.getToken() == null) {
                Log("Token não recebido após " + in_veces + " tentativas no servidor de autenticação (" + config.getUrlAutenticacao() + ")");
            }
        }

        return routingResponse;
    }

    /**
     * Requests a new token by posting the configured password to the authentication URL. The cast
     * means that URL must use HTTPS.
     */
    private void TokenCreate() throws IOException {
        GsonBuilder builder = new GsonBuilder();
        builder.setLenient();
        Gson gson = builder.create();
        VSPagueClientTaxaRequest tokenRequest = new VSPagueClientTaxaRequest();
        Data d = new Data();
        d.setPassword(config.getPassword());
        tokenRequest.setData(d);
        HttpsURLConnection httpURLConnection = (HttpsURLConnection) new URL(config.getUrlAutenticacao()).openConnection();
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setConnectTimeout(15000);
        httpURLConnection.setReadTimeout(15000);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.addRequestProperty("Content-Type", "application/json");
        httpURLConnection.connect();
        String body = gson.toJson(tokenRequest);
        httpURLConnection.getOutputStream().write(body.getBytes());

        // Read without tracing, so the token body is not logged. A 401 here yields an empty body
        // and a null parsed object, and the error branch logs it without setting a token. Other
        // read failures propagate.
        String response = Response(httpURLConnection, false);
        VSPagueClientTokenCreateResponse r = gson.fromJson(response, VSPagueClientTokenCreateResponse.class);
        // Only 200 or 201 store the token, taken from the response's data field.
        if (httpURLConnection.getResponseCode() != 200 && httpURLConnection.getResponseCode() != 201) {
            Log("Erro (" + httpURLConnection.getResponseCode() + "): " + httpURLConnection.getResponseMessage());
        } else {
            config.setToken(r.getData());
            Log("Token atualizado (" + httpURLConnection.getResponseCode() + "): " + httpURLConnection.getResponseMessage());
        }
    }

    private HttpURLConnection Connect() throws IOException {
        // The token is fetched lazily, only when none is cached, e.g. on the first request or
        // after a 401 cleared it.
        if (config.getToken() == null) {
            TokenCreate();
        }

        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(config.getUrlNataxa()).openConnection();
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setConnectTimeout(15000);
        httpURLConnection.setReadTimeout(15000);
        httpURLConnection.setRequestMethod("POST");
        // The raw token is the Authorization header value, with no scheme prefix added here.
        httpURLConnection.addRequestProperty("Authorization", config.getToken());
        httpURLConnection.addRequestProperty("Content-Type", "application/json");
        httpURLConnection.connect();
        return httpURLConnection;
    }

    private void Request(HttpURLConnection httpURLConnection, String requisicao) throws IOException {
        // The full request body is logged before being written with the platform default charset.
        Log(requisicao);
        httpURLConnection.getOutputStream().write(requisicao.getBytes());
    }

    private String Response(HttpURLConnection httpURLConnection, boolean ib_trace) throws IOException {
        StringBuilder r = new StringBuilder();
        // Lines are joined without separators. Reading the input stream throws for error statuses,
        // which the catch below handles.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                r.append(line);
            }
            String sr = r.toString();
            if (ib_trace) {
                if (!sr.isEmpty()) {
                    Log(sr);
                }
            }
        } catch (Throwable t) {
            // A 401 clears the cached token and drops the connection, returning whatever was read,
            // normally empty; this drives the retry in consultarRoteamento. Any other failure is
            // rethrown.
            if (httpURLConnection.getResponseCode() == 401) {
                config.setToken(null);
                httpURLConnection.disconnect();
            } else {
                throw t;
            }
        }
        return r.toString();
    }

    /**
     * Testar se o AID escolhido suporta NFC
     */
    private boolean AidPermiteContactlessGet(int an_cartao_rede_adquirente, int an_cartao_registro_indice) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
        // Maps the PINPad EMV id and record index to the configured network and chip entry.
        int ln_rede_index = io_transaction_manager.DatastoreGet().EMVIndexToNet(an_cartao_rede_adquirente, an_cartao_registro_indice);
        int ln_aid_index = io_transaction_manager.DatastoreGet().AIDIndexToArrayIndex(ln_rede_index, an_cartao_registro_indice);
        DalbeTorValorLojaRedeConfiguracao lo_valor_loja_rede = io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro[ln_rede_index].io_valor_loja_rede;
        DalbeTorValorLojaRedeConfiguracao.Chip lo_aid = lo_valor_loja_rede.io_chip[ln_aid_index];

        Log("EMV " + an_cartao_rede_adquirente + " | Índice AID " + an_cartao_registro_indice + " | AID " + lo_aid.is_application_identifier + " | NFC " + lo_aid.ib_contactless);
        // A null contactless flag counts as not allowed.
        if (lo_aid.ib_contactless != null && lo_aid.ib_contactless) {
            return true;
        } else {
            return false;
        }
    }

    private void Log(String lv_content) {
        // Every log line is prefixed with the establishment, store and terminal separated by
        // backslashes, so entries can be traced per terminal.
        LOGGER.info("nataxa-router ["+io_transaction_manager.io_client.getEstabelecimento()+"\\"+io_transaction_manager.io_client.getLoja()+"\\"+io_transaction_manager.io_client.getTerminal()+"] "+lv_content);
    }

}
