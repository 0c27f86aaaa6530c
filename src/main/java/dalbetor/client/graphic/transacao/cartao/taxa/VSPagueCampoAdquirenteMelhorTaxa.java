/*
 * Picks the acquirer for a card payment by asking the Nataxa fee service which configured acquirer
 * has the lowest fee, and shows the result in a read-only field. PreConsistenciaFazer checks the
 * card data, then calls AdquirenteMelhorTaxaBuscar to build the request and send it. That call
 * goes either through the embedded client-to-server call or as an HTTPS POST that uses a token
 * kept in the shared config. TokenCreate fetches that token when none is held, and Response clears
 * it after a 401 reply. If the service names an acquirer other than the one the PINPad picked, the
 * PINPad network and AID indexes are moved to that acquirer, and a contactless read may be sent
 * back to card-number entry. DadoSet then records the acquirer on the transaction.
 */
package dalbetor.client.graphic.transacao.cartao.taxa;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import lib.VBI;
import lib.VBIMain;
import lib.VeSUtil;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VeSDecimal;
import lib.type.VeSException;
import lib.type.VeSInteger;
import lib.type.VeSString;

import dalbetor.client.configuration.ConfigurationInstance;
import dalbetor.client.device.DalbeTorPinpad;
import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.transacao.cartao.VSPagueCampoCartaoNumero;
import dalbetor.client.graphic.transacao.cartao.VSPagueCampoRoteamento;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.service.VSPagueHealthCheckManager;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.VSPagueCartaoBandeiraAid;
import dalbetor.structure.DalbeTorConfiguracaoParametro;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorValorLojaRedeConfiguracao;

public class VSPagueCampoAdquirenteMelhorTaxa extends DalbeTorCampoBaseTextoGenerico {

	/**
	 * Holds the fee-service and authentication URLs, the password, the environment and the current
	 * token; Connect, TokenCreate and Response all read or replace that token, so every lookup
	 * made through this config shares it.
	 */
	private final VSPagueCampoRoteamento.Config config;

	public VSPagueCampoAdquirenteMelhorTaxa(VSPagueCampoRoteamento.Config config) {
		super(100, 0, "Melhor Taxa");
		this.config = config;
	}

	// **********************************************************************************************

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
		// Whether the datastore enables the best-fee lookup decides everything below: when it is
		// off, the field is hidden and nothing is checked or looked up.
		boolean lb_collect = isCollect();
		
		// The field is never editable; its text comes only from the setText call further down.
		setEnabled(false);
		setVisible(lb_collect);
		
		if (lb_collect) {
			super.PreConsistenciaFazer();
			
			DalbeTorTransacao lo_transacao = io_transaction_manager
					.TransactionGet();
	
			DalbeTorPinpad lo_pinpad = io_transaction_manager.io_client
					.PinpadGet();
	
			// A store MCC is required because AdquirenteMelhorTaxaBuscar sends it as the merchant
			// category; without it the transaction stops with message 140.
			if (io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_loja.getMcc() == null)
				throw new DalbeTorProcessamentoException(
						DalbeTorMessageOld.MessageGet(140));
	
			// Typed and magnetic entries must already carry a card type (message 141); chip and
			// contactless entries instead need the network index and AID record index that the
			// PINPad read from the card.
			if (!"Circuito Integrado".equals(lo_transacao
					.TransacaoCartaoGet().is_entrada)
					&& !"Contactless".equals(lo_transacao.TransacaoCartaoGet().is_entrada)) {
				if (lo_transacao.TransacaoCartaoGet().is_tipo == null)
					throw new DalbeTorProcessamentoException(
							DalbeTorMessageOld.MessageGet(141));
			} else {
				if (lo_pinpad.in_cartao_rede_adquirente == null
						|| lo_pinpad.in_cartao_registro_indice == null)
					throw new DalbeTorProcessamentoException(
							"Problema na leitura do cartao: ",
							lo_transacao.io_problem);
			}
	
			
			
			// Stays null when the lookup fails, and then the code below keeps the acquirer the
			// PINPad picked.
			VSPagueClientTaxaResponse lo_response = null;
			
			try {
				lo_response = AdquirenteMelhorTaxaBuscar(lo_transacao, io_transaction_manager.io_client.PinpadGet());
				
			} catch (Throwable ex) {
				// Any failure of the lookup is logged and does not stop the transaction, including
				// the configuration errors with messages 118, 134 and 156 thrown inside it.
				LOGGER.error("Erro no processamento da melhor taxa ", ex);
				
				try {
					// A notification e-mail is sent only when an external fee-service URL is set;
					// errors while sending it are printed and swallowed, so the fallback to the
					// PINPad acquirer still happens.
					if (config.getUrlNataxa() != null) {
						VBI.Trace("ENVIRONMENT: " + config.getEnvironment());
						
						VSPagueHealthCheckManager.EmailEnviar(
								VBIMain.ApplicationGet(),
								"[V$PagueClient] Sem Acesso ao Nataxa",
								"Problema ao acessar o Nataxa no terminal "
										+ io_transaction_manager.io_client
												.getEstabelecimento() + "\\"
										+ io_transaction_manager.io_client
												.getLoja() + "\\"
										+ io_transaction_manager.io_client
												.getTerminal() + ":"
										+ "\r\n\r\n" + lo_transacao + "\r\n\r\n"
										+ VeSException.StackGet(ex)
										+ "\r\n\r\n" + "Hostname: "
										+ InetAddress.getLocalHost().getHostName().toLowerCase(),
								"V$PagueClient - Nataxa <noreply@mailer.example>",
								null, 
								config.getEnvironment(),
								true);
					}
				} catch (Throwable ex1) {
					ex1.printStackTrace();
				}
			}
	
			
	
			if (lo_pinpad != null) {
				// The acquirer the PINPad chose from the card's network index and AID record
				// index; it is kept unless the fee service answers with an acquirer.
				String ls_adquirente = lo_pinpad.AcquirerGet(
						lo_pinpad.in_cartao_rede_adquirente, lo_pinpad.in_cartao_registro_indice);
	
				if (lo_response != null && lo_response.getData() != null && lo_response.getData().getAcquirer() != null) {
					// The service's acquirer name goes through VeSString.CapitalLetterInitiateSet
					// before it is compared with the PINPad's name, because the request sends the
					// names in upper case.
					String ls_adquirente_nataxa = VeSString
							.CapitalLetterInitiateSet(lo_response.getData().getAcquirer());
					
					
					Double ln_fee = lo_response.getData().getFee();

					// The returned fee is stored on the transaction whenever the service names an
					// acquirer, whether or not that acquirer differs from the PINPad's.
					lo_transacao.in_transacao_taxa = new VeSDecimal(ln_fee.doubleValue());
	
					// The fee service picked a different acquirer than the PINPad. The store must
					// list that acquirer and an AID entry with the same AID and card type (any type
					// when the card has none yet), or the transaction stops with message 134 or 118.
					if (!ls_adquirente_nataxa.equals(ls_adquirente)) {
						
						Log("[Nataxa] " + ls_adquirente_nataxa + "/" + ln_fee);
	
						ls_adquirente = ls_adquirente_nataxa;
	
						DalbeTorConfiguracaoParametro[] lo_cfg_adquirentes = io_transaction_manager
								.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro;
	
						// A linear search for the configured network whose name matches exactly;
						// when none matches, the index left after the loop equals the array
						// length.
						int ln_adquirente = 0;
						for (; ln_adquirente < lo_cfg_adquirentes.length; ln_adquirente++) {
							if (lo_cfg_adquirentes[ln_adquirente].io_valor_loja_rede.is_rede
									.equals(ls_adquirente))
								break;
						}
						
						if (ln_adquirente >= lo_cfg_adquirentes.length) {
							DalbeTorMessageOld lo_message = DalbeTorMessageOld.MessageGet(134);
	
							throw new RuntimeException("[" + lo_message.CodeGet()
									+ "] " + lo_message.toString(ls_adquirente));	
						}
	
						String ls_aid = lo_transacao.TransacaoCartaoGet().is_aid;
						String ls_tipo_cartao = lo_transacao.TransacaoCartaoGet().is_tipo;
						DalbeTorValorLojaRedeConfiguracao.Chip[] lo_lst_chip = lo_cfg_adquirentes[ln_adquirente].io_valor_loja_rede.io_chip;
	
						// Finds the first AID entry of that network that has the card's AID and,
						// when the card type is known, the same type.
						int ln_chip = 0;
						for (; ln_chip < lo_lst_chip.length; ln_chip++) {
							if (lo_lst_chip[ln_chip].is_application_identifier
									.equals(ls_aid)
									&& (ls_tipo_cartao == null || lo_lst_chip[ln_chip].is_tipo_cartao
											.equals(ls_tipo_cartao))) {
								break;
							}
						}
	
						// Para validar se a rede tem aquela aplicação, temos que dar um
						// get nas aids daquela rede e ver se uma delas
						// tem aquela aplicação e tipo de cartão:
						if (ln_chip >= lo_lst_chip.length) {
							DalbeTorMessageOld lo_message = DalbeTorMessageOld.MessageGet(118);
	
							throw new RuntimeException("[" + lo_message.CodeGet()
									+ "] " + lo_message.toString(ls_adquirente, ls_aid));
						}
	
						// Atualiza o index da rede e o index do chip no pinpad
						lo_pinpad.in_cartao_rede_adquirente = lo_cfg_adquirentes[ln_adquirente].io_valor_loja_rede.io_configuracao.in_emv_identificacao;
						lo_pinpad.in_cartao_registro_indice = lo_lst_chip[ln_chip].in_aid_index;
	
						// The PINPad now points at the new network, so a contactless read is
						// checked again, since the new acquirer may not accept contactless.
						NfcAdquirenteEscolhidaValidar(lo_pinpad, ls_adquirente);
						
					} else {
						Log("[Nataxa/PINPad] " + ls_adquirente_nataxa + "/" + ln_fee);					
					}
				} else {
					// When there is no answer, or the answer has no acquirer, the PINPad's choice
					// is kept and the transaction fee is left untouched.
					Log("[PINPad] " + ls_adquirente);					
				}
	
				setText(ls_adquirente);
				
			} else {
				// Without a PINPad no acquirer is chosen here, and the field text is left as it
				// is.
				Log("[E-commerce] Adquirente " + null);
			}
		}
	}

	// **********************************************************************************************

	private void NfcAdquirenteEscolhidaValidar(DalbeTorPinpad ao_pinpad, String as_adquirente)
		throws DalbeTorProcessamentoException {
		
		// Only contactless reads are checked; for other entry modes the method returns without
		// doing anything.
		String ls_entrada_cartao = io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada;
		
		if ("Contactless".equals(ls_entrada_cartao)) {
			DalbeTorConfiguracaoParametro[] lo_cfg_adquirentes = io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro;
	
			int ln_adquirente = 0;
			
			// Finds the configuration entry for the chosen acquirer by exact name, to get the
			// network name and version used to ask which entry types that network accepts.
			for (; ln_adquirente < lo_cfg_adquirentes.length; ln_adquirente++)
				if (lo_cfg_adquirentes[ln_adquirente].io_valor_loja_rede.is_rede.equals(as_adquirente))
					break;
	
			String ls_rede = lo_cfg_adquirentes[ln_adquirente].io_valor_loja_rede.is_rede;
			String ls_rede_versao = lo_cfg_adquirentes[ln_adquirente].io_valor_loja_rede.is_rede_versao;
	
			Set<String> lo_stt_rede_entrada = io_transaction_manager.DatastoreGet().CartaoEntradaTipoDisponivel(ls_rede, ls_rede_versao);
			
			// Uses the PINPad indexes, which PreConsistenciaFazer has already moved to the new
			// acquirer's network and AID record.
			boolean lb_aid_permite_contactless = AidPermiteContactlessGet(ao_pinpad.in_cartao_rede_adquirente.intValue(), ao_pinpad.in_cartao_registro_indice.intValue());
			
			// If the network has no contactless entry, or the AID record is not marked
			// contactless, the operator is told to use the chip and the flow goes back to
			// card-number input.
			if ((!lo_stt_rede_entrada.contains("Contactless")) || !lb_aid_permite_contactless) {
				try {
					io_transaction_manager.io_client.PinpadGet().PP_Display(" UTILIZE CARTÃO     COM CHIP    ");
					
					// The one-second pause keeps the message on the PINPad display; failures to
					// display or to sleep are ignored.
					Thread.sleep(1000);
					
				} catch (Throwable e) {
					// Sem ação...
				}
	
				// Destrava o pinpad contactless
				io_transaction_manager.io_client.PinpadGet().in_cartao_contactless_situacao = 9;
	
				// Retrocede para inputar novamente o número do cartão
				io_transaction_manager.io_wn_processar.ComponenteRetroceder(VSPagueCampoCartaoNumero.class);
				
				io_transaction_manager.io_wn_processar.ProximoComponentIr();
			}
		}
	}
	
	// **********************************************************************************************

	@Override
	protected String FixedValueGet() {
		return null;
	}
	
	// **********************************************************************************************

	@Override
	protected void DadoSet(String as_adquirente) {
		// The acquirer name is recorded on the transaction before filtering, so it stays set even
		// when the filter fails.
		io_transaction_manager.TransactionGet().is_rede = as_adquirente;
		
		DalbeTorPinpad lo_pinpad = io_transaction_manager.io_client.PinpadGet();
		
		if (lo_pinpad != null) {
			try {
				// A configuration search failure is logged and rethrown as an unchecked exception
				// that carries the code and text of message 136.
				io_transaction_manager.io_datastore.CartaoNumeroFiltrar(lo_pinpad.is_cartao_numero, true);
			
			} catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex) {
				DalbeTorMessageOld lo_message = DalbeTorMessageOld.MessageGet(136);
				
				LOGGER.error(lo_message.MessageGet(), ex);
				
				throw new RuntimeException("[" + lo_message.CodeGet() + "] " + lo_message.MessageGet());
			}
		}
	}
	
	// **********************************************************************************************

	@Override
	public final boolean isCollect() {
		// Final, so subclasses cannot change when the field is collected; PreConsistenciaFazer
		// uses it to decide visibility and whether any lookup runs.
		return io_transaction_manager.DatastoreGet().MelhorTaxaHabilitar();
	}
	
	// **********************************************************************************************

	private VSPagueClientTaxaResponse AdquirenteMelhorTaxaBuscar(DalbeTorTransacao ao_transacao, DalbeTorPinpad ao_pinpad)
			throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException, DalbeTorProcessamentoException,
			VeSPinpadCompartilhado.VeSPinpadCompartilhadoNoApplicationException, IOException {
		
		// Builds the request as nested Data, Card, Transaction and Merchant objects, then sends it
		// either through the embedded client-to-server call or by HTTPS POST to the fee service.
		VSPagueClientTaxaRequest lo_nataxa = new VSPagueClientTaxaRequest();
		Data lo_data = new Data();
		Card lo_card = new Card();
		
		String ls_bandeira = io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_administradora;
		String ls_tipo_cartao = io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tipo;
		// Installments default to one when the transaction has none.
		VeSInteger ln_parcela = io_transaction_manager.TransactionGet().in_parcelas != null ? io_transaction_manager.TransactionGet().in_parcelas : VeSInteger.ONE;
		
		// When the brand is unknown but a PINPad read the card, the brand, AID, card type and
		// expiry come from configuration. The network index and AID record index lead to an AID
		// string, which is then looked up case-insensitively in the AID table.
		if ((ls_bandeira == null) && ao_pinpad != null) {
			int ln_rede_index = io_transaction_manager.DatastoreGet().EMVIndexToNet(ao_pinpad.in_cartao_rede_adquirente.intValue(), ao_pinpad.in_cartao_registro_indice.intValue());
			int ln_aid_index = io_transaction_manager.DatastoreGet().AIDIndexToArrayIndex(ln_rede_index, ao_pinpad.in_cartao_registro_indice.intValue());
			DalbeTorValorLojaRedeConfiguracao lo_cfg_adquirente = io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro[ln_rede_index].io_valor_loja_rede;
			String ls_aid = lo_cfg_adquirente.io_chip[ln_aid_index].is_application_identifier;

			VSPagueCartaoBandeiraAid[] lo_lst_aid = io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_application_identifier;
			
			int ln_1 = 0;
			for (; ln_1 < lo_lst_aid.length; ln_1++) {
				if (lo_lst_aid[ln_1].ApplicationIdentifierGet().equalsIgnoreCase(ls_aid))
					break;
			}

			// When the AID table has no matching AID, the lookup aborts with a
			// NoApplicationException carrying message 118.
			if (ln_1 >= lo_lst_aid.length)
				throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoNoApplicationException(DalbeTorMessageOld.MessageGet(118).MessageGet());

			// A AID já informada na transação tem que ser a mesma encontrada na configuração.
			if (io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_aid != null &&
				!lo_lst_aid[ln_1].ApplicationIdentifierGet().equals(io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_aid))
				throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoNoApplicationException(DalbeTorMessageOld.MessageGet(134).toString(lo_cfg_adquirente.is_rede));

			// The AID from the table is written back to the transaction, so later steps, such as
			// the AID match in PreConsistenciaFazer, see the configured spelling.
			io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_aid = lo_lst_aid[ln_1].ApplicationIdentifierGet();

			ls_bandeira = lo_lst_aid[ln_1].BandeiraGet();
			lo_card.setBrand(ls_bandeira.toUpperCase());

			// A card type already on the transaction takes precedence over the table's type.
			ls_tipo_cartao = ls_tipo_cartao == null ? lo_lst_aid[ln_1].TipoCartaoGet() : ls_tipo_cartao;
			
			Expiration lo_exp = new Expiration();
			// Month and year are taken from the PINPad's card expiry, formatted as MM and yyyy and
			// parsed as integers.
			lo_exp.setMonth(Integer.parseInt(ao_pinpad.id_cartao_validade.toString("MM")));
			lo_exp.setYear(Integer.parseInt(ao_pinpad.id_cartao_validade.toString("yyyy")));
			
			lo_card.setExpiration(lo_exp);
		} else if (ls_bandeira != null) {
			lo_card.setBrand(ls_bandeira.toUpperCase());
		}

		// The IIN is the first six characters of the card number, so a non-null number must have
		// at least six characters.
		if (io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_cartao_numero != null)
			lo_card.setIIN(io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_cartao_numero.substring(0, 6));
		
		lo_card.setEntryType("Digitado".equals(io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada) ? Character.valueOf('D'):
			             "Magnético".equals(io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada) ? Character.valueOf('M'):
			             "Circuito Integrado".equals(io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada) ? Character.valueOf('I'):
			             "Contactless".equals(io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada) ? 'C':null);  

		Transaction lo_transaction = new Transaction();
		// Only the credit constant maps to CREDIT; any other type, including null, is sent as
		// DEBIT.
		lo_transaction.setType(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO.equals(ls_tipo_cartao)? "CREDIT": "DEBIT");
		lo_transaction.setInstallments(ln_parcela.intValue());
		lo_transaction.setAmount(io_transaction_manager.TransactionGet().ValorTotalGet().intValue());
		
		Merchant lo_merchant = new Merchant();
		lo_merchant.setMCC(io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_loja.getMcc().intValue());

		String ls_cnpj_cpf = io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_loja.getCnpjCpf();
		// A value longer than 14 characters is sent as CNPJ and one of 14 or fewer as CPF; a null
		// value sends neither.
		if (ls_cnpj_cpf != null) 
			if(ls_cnpj_cpf.length() > 14)
				lo_merchant.setCNPJ(ls_cnpj_cpf);
			else lo_merchant.setCPF(ls_cnpj_cpf);

		// Adquirentes que têm a configuração.
		DalbeTorConfiguracaoParametro[] lo_cfg_adquirentes = io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro;
		List<String> lo_lst_adquirente = new ArrayList<String>();
		
		// A debit card whose AID is in the extended Mastercard list may only go to the acquirers
		// the datastore enables for that case; an empty list stops the lookup with message 156.
		if (DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO.equals(ls_tipo_cartao) &&
			DalbeTorClientUtil.AID_ESTENDIDO_MASTERCARD.contains(io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_aid))
		{
			Log("Este cartão é DEBIT MASTERCARD: " + io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_aid);
			Log("Adquirentes na configuração: " + lo_cfg_adquirentes.length);
			
			lo_lst_adquirente = io_transaction_manager.DatastoreGet().DebitMastercardHabilitar();
			
			Log("Adquirentes que processam DEBIT MASTERCARD: " + VeSUtil.ArrayToString(lo_lst_adquirente.toArray()));
			
			if (lo_lst_adquirente.size() == 0) {
				throw new DalbeTorProcessamentoException(DalbeTorMessageOld.MessageGet(156));
			}
		}
		else for (DalbeTorConfiguracaoParametro lo_cfg : lo_cfg_adquirentes) {
			lo_lst_adquirente.add(lo_cfg.io_valor_loja_rede.is_rede.toUpperCase());
		}

		lo_merchant.setAcquirers(lo_lst_adquirente.toArray(new String[lo_lst_adquirente.size()]));

		lo_data.setCard(lo_card);
		lo_data.setTransaction(lo_transaction);
		lo_data.setMerchant(lo_merchant);
		
		lo_nataxa.setData(lo_data);
		
		VSPagueClientTaxaResponse lo_response = null;
		
		ConfigurationInstance configurationInstance = io_transaction_manager.configurationInstance;
		
		// The embedded path is used only when a configuration is present and explicitly enables
		// it; a missing flag counts as false.
		if (configurationInstance != null && 
				configurationInstance.getConfiguration().isPresent() && 
				configurationInstance.getConfiguration().get().isNataxaEmbedded().orElse(false)) {

			try {
				lo_response = io_transaction_manager.io_client_to_server.consultaMelhorTaxa(lo_nataxa);
				
				if (lo_response != null) Log("Ok (200): OK");
				
			} catch (Exception e) {
				LOGGER.error("Erro (falha no processamento da melhor taxa)", e);
				
				// An embedded failure returns null without throwing, so the caller falls back to
				// the PINPad acquirer and sends no e-mail.
				return null;
			}
			
		} else {
			
			GsonBuilder lo_builder = new GsonBuilder();
			lo_builder.setLenient();
			Gson lo_json = lo_builder.create();
			
			// Counts the attempts that ended without a token; the loop makes at most two round
			// trips.
			int ln_tentativa_token = 0;
			
			do {
				// Connect first obtains a token when none is held.
				HttpsURLConnection lo_https = Connect();
				
				String ls_json = lo_json.toJson(lo_nataxa);
				
				Request(lo_https, ls_json);
				
				// On a 401 reply, Response clears the token and returns an empty string, so
				// nothing is parsed and the loop may try again with a fresh token.
				String ls_response = Response(lo_https, true);
				
				if (!ls_response.isEmpty()) 
					lo_response = lo_json.fromJson(ls_response, VSPagueClientTaxaResponse.class);
				
				// Statuses 200, 201 and 204 are logged as success; any other code is only logged,
				// since Response has already thrown for error statuses other than 401.
				if (lo_https.getResponseCode() != 200 && lo_https.getResponseCode() != 201 && lo_https.getResponseCode() != 204)
					Log(" Erro (" + lo_https.getResponseCode() + "): " + lo_https.getResponseMessage());
				else 
					Log("Ok (" + lo_https.getResponseCode() + "): " + lo_https.getResponseMessage());
			
				// Trace: the first try gets 401, the token becomes null and the count goes to 1,
				// so the loop retries; a second 401 sets the count to 2 and the loop ends with
				// lo_response still null.
				if (config.getToken() != null) 
					break;
				else 		
					ln_tentativa_token++;
				
			} while (ln_tentativa_token < 2);

			// Reaching this point without a token is logged with the attempt count, and the parsed
			// response, possibly null, is returned anyway.
			if (config.getToken() == null) {
				Log("Token não recebido após " + ln_tentativa_token + " tentativas no servidor de autenticação (" + config.getUrlAutenticacao() + ")");
			}
		}
		
		return lo_response;
	}
	
	// **********************************************************************************************
	
	private final void TokenCreate() throws IOException {
		// Lenient Gson accepts slightly malformed JSON in the authentication reply.
		GsonBuilder lo_builder = new GsonBuilder();
		lo_builder.setLenient();
		Gson lo_json = lo_builder.create();
		
		VSPagueClientTaxaRequest lo_nataxa = new VSPagueClientTaxaRequest();
		Data lo_data = new Data();
		
		// The authentication request reuses the fee request wrapper with only the password set.
		lo_data.setPassword(config.getPassword());
		lo_nataxa.setData(lo_data);
		
		// Posted with no Authorization header, 15-second connect and read timeouts, and a JSON
		// body.
		HttpsURLConnection lo_https = (HttpsURLConnection) new URL(config.getUrlAutenticacao()).openConnection();
		lo_https.setDoOutput(true);
		lo_https.setConnectTimeout(15000);
		lo_https.setReadTimeout(15000);
		lo_https.setRequestMethod("POST");
		lo_https.addRequestProperty("Content-Type", "application/json");
		lo_https.connect();
		
		String ls_json = lo_json.toJson(lo_nataxa);
		lo_https.getOutputStream().write(ls_json.getBytes());
		
		// The body is read without tracing, so the token is not written to the log; a 401 reply
		// gives an empty body here.
		VSPagueClientTokenCreateResponse lo_token = lo_json.fromJson(Response(lo_https, false), VSPagueClientTokenCreateResponse.class);
		
		// Only status 200 or 201 stores the token; any other status leaves it unchanged, which is
		// null when the call comes from Connect.
		if (lo_https.getResponseCode() != 200 && lo_https.getResponseCode() != 201)
			Log("Erro (" + lo_https.getResponseCode() + "): " + lo_https.getResponseMessage());
		else {
			config.setToken(lo_token.getData());
			
			Log("Token atualizado (" + lo_https.getResponseCode() + "): " + lo_https.getResponseMessage());
		}
	}
	
	// **********************************************************************************************
	
	private final HttpsURLConnection Connect() throws IOException {		
		// The token is fetched lazily, so the first call, and the first call after a 401 has
		// cleared it, makes an extra authentication request.
		if (config.getToken() == null)
			TokenCreate();
		
		HttpsURLConnection lo_https = (HttpsURLConnection) new URL(config.getUrlNataxa()).openConnection();
		
		lo_https.setDoOutput(true);
		lo_https.setConnectTimeout(15000);
		lo_https.setReadTimeout(15000);
		lo_https.setRequestMethod("POST");
		// The token is sent unchanged as the Authorization header value, with no scheme prefix
		// added here.
		lo_https.addRequestProperty("Authorization", config.getToken());
		lo_https.addRequestProperty("Content-Type", "application/json");
		lo_https.connect();
	
		return lo_https;
	}
	
	// **********************************************************************************************
	
	private final void Request(HttpsURLConnection ao_connection, String as_json) throws IOException {
		// The full request JSON is logged before it is written.
		Log(as_json);
		
		// getBytes encodes with the platform default charset.
		ao_connection.getOutputStream().write(as_json.getBytes());
	}
	
	// **********************************************************************************************
	
	private final String Response(HttpsURLConnection ao_connection, boolean ab_trace) throws IOException {
		StringBuilder lo_response = new StringBuilder();
		
		// Lines are joined without separators, which still leaves valid JSON for parsing.
		try (BufferedReader lo_reader = new BufferedReader(new InputStreamReader(ao_connection.getInputStream()))) {
			String ls_line = null;
			
			while ((ls_line = lo_reader.readLine()) != null)
				lo_response.append(ls_line);
			
			String ls_response = lo_response.toString();
			
			if (ab_trace && ls_response.length() > 0)
				Log(ls_response);
		
		} catch (Throwable ex) {
			// A 401 becomes an empty result and a cleared token, so the caller can authenticate
			// again; any other failure is rethrown.
			if (ao_connection.getResponseCode() == 401) {
				config.setToken(null);
				
				ao_connection.disconnect();
			}
			else throw ex;
		}
		
		return lo_response.toString();
	}
	
	// **********************************************************************************************
	
	private final boolean AidPermiteContactlessGet(final int an_cartao_rede_adquirente, final int an_cartao_registro_indice) 
		throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
		
		// Maps the EMV network id and AID record index to positions in the configuration arrays,
		// the same mapping AdquirenteMelhorTaxaBuscar uses.
		int ln_rede_index = io_transaction_manager.DatastoreGet().EMVIndexToNet(an_cartao_rede_adquirente, an_cartao_registro_indice);
		int ln_aid_index = io_transaction_manager.DatastoreGet().AIDIndexToArrayIndex(ln_rede_index, an_cartao_registro_indice);
		DalbeTorValorLojaRedeConfiguracao lo_cfg_adquirente = io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro[ln_rede_index].io_valor_loja_rede;
		
		DalbeTorValorLojaRedeConfiguracao.Chip lo_chip = lo_cfg_adquirente.io_chip[ln_aid_index];
		
		Log("EMV " + an_cartao_rede_adquirente + " | Índice AID " + an_cartao_registro_indice + " | AID " + lo_chip.is_application_identifier + " | NFC " + lo_chip.ib_contactless);
		
		// A null contactless flag counts as not allowed.
		if ((lo_chip.ib_contactless != null) && lo_chip.ib_contactless)
			return true;
		else 
			return false;
	}
	
	// **********************************************************************************************
	
	private final void Log(String as_log) {
		// Each entry is prefixed with the establishment, store and terminal, joined by
		// backslashes, so log lines from different terminals can be told apart.
		LOGGER.info("Nataxa [" + 
			io_transaction_manager.io_client.getEstabelecimento() + "\\" +
			io_transaction_manager.io_client.getLoja() + "\\" + 
			io_transaction_manager.io_client.getTerminal() + "] " +
			as_log);		
	}
}
