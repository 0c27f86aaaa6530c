/*
 * Collects a CNPJ or CPF and a subscription code, then asks a terminal-integration client for the
 * subscription. Once the user confirms the returned data and picks an integration mode in a nested
 * dialog, it registers the terminal and stores the outcome. Both dialogs are modal and call
 * setVisible(true) at the end of their constructors, so each constructor blocks until its window
 * closes. A caller constructs ClientWindowActivePdv first and only then reads getActiveData.
 */
package dalbetor.client.graphic;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import lib.VBIMain;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.client.active.ActiveDataIntegration;
import dalbetor.client.active.ActiveResponse;
import dalbetor.client.active.IActiveTerminalIntegration;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;

/**
 * ClientWindowActivePdv.
 */
public class ClientWindowActivePdv extends JDialog {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClientWindowActivePdv.class);

    private JComboBox<String> tipoDocumentoCombo;
    private JFormattedTextField campoDocumento;
    private JTextField campoCodigoAssinatura;

    /**
     * Stays null until the Ativar action gets a server response; getActiveData returns it
     * unchanged.
     */
    ActiveDataIntegration activeDataIntegration;

    /**
     * activeClient supplies both remote calls, getTerminalSubscription for the lookup and
     * postActiveTerminal for the registration.
     */
    public ClientWindowActivePdv(JFrame frameParent, IActiveTerminalIntegration activeClient) {

        super(frameParent, VBIMain.ApplicationTitleGet() + " - Ativação Integrada de Terminal", true);

        // Criação do JDialog
        setSize(700, 250);
        // Closing with the window button disposes the dialog without setting a result, which also
        // ends the blocking setVisible call at the end of this constructor.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // A null argument centers the dialog on the screen rather than over frameParent.
        setLocationRelativeTo(null);
        setResizable(false);

        // Painel principal com GridLayout
        JPanel painel = new JPanel();
        // Four rows by two columns give eight cells, filled in add order: three label and input
        // pairs, then Cancelar and Ativar on the last row.
        painel.setLayout(new GridLayout(4, 2, 10, 10));

        // Componentes da interface

        JLabel labelTipoDocumento = new JLabel("Tipo de Documento:");
        tipoDocumentoCombo = new JComboBox<>(new String[]{"CNPJ", "CPF"});

        JLabel labelDocumento = new JLabel("Documento:");
        // This mask matches the combo's initial item, CNPJ; the listener below swaps masks only
        // when the selection changes.
        campoDocumento = new JFormattedTextField(createFormatter("##.###.###/####-##"));

        JLabel labelCodigo = new JLabel("Código de Assinatura:");
        campoCodigoAssinatura = new JTextField();

        // Definindo o tamanho dos elementos
        Font fonteTexto = new Font("Arial", Font.PLAIN, 22);  // Fonte para os campos
        campoDocumento.setFont(fonteTexto);
        campoCodigoAssinatura.setFont(fonteTexto);
        tipoDocumentoCombo.setFont(fonteTexto);

        Font fonteLabel = new Font("Arial", Font.PLAIN, 20);  // Fonte para os labels
        labelTipoDocumento.setFont(fonteLabel);
        labelTipoDocumento.setHorizontalAlignment(SwingConstants.RIGHT);
        labelDocumento.setFont(fonteLabel);
        labelDocumento.setHorizontalAlignment(SwingConstants.RIGHT);
        labelCodigo.setFont(fonteLabel);
        labelCodigo.setHorizontalAlignment(SwingConstants.RIGHT);


        // DefaultFormatterFactory for CNPJ input field
        DefaultFormatterFactory defaultFormatterFactoryCNPJ = new DefaultFormatterFactory(createFormatter("##.###.###/####-##"));
        // DefaultFormatterFactory for CPF input field
        DefaultFormatterFactory defaultFormatterFactoryCPF = new DefaultFormatterFactory(createFormatter("###.###.###-##"));

        // ActionListener para mudar a máscara com base na seleção (CNPJ ou CPF)
        tipoDocumentoCombo.addActionListener(e -> {
            String tipoDocumento = (String) tipoDocumentoCombo.getSelectedItem();
            assert tipoDocumento != null;
            // Emptying the field on every selection event discards what was typed under the
            // previous mask, so the user starts from a blank CNPJ (14 digits) or CPF (11 digits)
            // pattern.
            campoDocumento.setValue(null);
            // Any other selection, which with these two items can only be CPF, gets the
            // ###.###.###-## mask.
            if (tipoDocumento.equals("CNPJ")) {
                campoDocumento.setFormatterFactory(defaultFormatterFactoryCNPJ);
            } else {
                campoDocumento.setFormatterFactory(defaultFormatterFactoryCPF);
            }
        });

        // Adiciona componentes no painel
        painel.add(labelTipoDocumento);
        painel.add(tipoDocumentoCombo);
        painel.add(labelDocumento);
        painel.add(campoDocumento);
        painel.add(labelCodigo);
        painel.add(campoCodigoAssinatura);

        // Botão Ativar e Cancelar
        JButton botaoAtivar = new JButton("Ativar");

        // Ação do botão Ativar
        botaoAtivar.addActionListener(e -> {

            //validar
            String documento = campoDocumento.getText().replaceAll("[^0-9]", "");
            // documento keeps only the digits of the masked text, so punctuation and unfilled
            // placeholders drop out: 12.345.678/0001-95 becomes 12345678000195, and an untouched
            // field becomes empty.
            if (documento.isEmpty() && campoCodigoAssinatura.getText().isEmpty()) {
                VBIWindowMessage.ErrorShow("Informe os dados para ativação.");
            } else {
                // When only some inputs are empty, each empty one is painted yellow with its own
                // message and each filled one is reset to white, clearing a highlight left by an
                // earlier attempt.
                if (documento.isEmpty()) {
                    campoDocumento.setBackground(Color.YELLOW);
                    VBIWindowMessage.ErrorShow("Informe CNPJ/CPF");
                } else {
                    campoDocumento.setBackground(Color.WHITE);
                }

                if (campoCodigoAssinatura.getText().isEmpty()) {
                    //pintar o fundo de amarelo
                    campoCodigoAssinatura.setBackground(Color.YELLOW);
                    VBIWindowMessage.ErrorShow("Informe o código de assinatura");
                } else {
                    campoCodigoAssinatura.setBackground(Color.WHITE);
                }
            }

            // The remote lookup runs only when both inputs are non-empty; failed validation leaves
            // the dialog open for another try.
            if (!documento.isEmpty() && !campoCodigoAssinatura.getText().isEmpty()) {
                // This call runs inside an action listener on the Swing event thread, so the
                // dialog does not respond until activeClient returns.
                ActiveResponse activeResponse = activeClient.getTerminalSubscription(documento, campoCodigoAssinatura.getText());

                // A missing identifier or processing-type list ends the flow with a failure result
                // that carries the server message and any identifier, and the window then closes
                // at dispose() below.
                if ((activeResponse.getIdentifier() == null) || (activeResponse.getProcessingTypes() == null)) {
                    activeDataIntegration =
                            new ActiveDataIntegration(activeResponse.getIdentifier(), null, null, null, null, false, activeResponse.getMessage(), false);

                } else {
                    // The constructor blocks until Confirmar hides the confirmation window or the
                    // user closes it; the list passed here was checked for null just above.
                    ConfirmacaoAtivacao confirmacaoAtivacao = new ConfirmacaoAtivacao(this, activeResponse.getIdentifier(), activeResponse.getSocialReason(), activeResponse.getProcessingTypes());
                    // Disposing only releases the window; the selected mode stays readable from
                    // the object afterwards.
                    confirmacaoAtivacao.dispose();

                    // Obtém o modo de processamento selecionado após fechar a janela de confirmação
                    String modoProcessamento = confirmacaoAtivacao.getModoProcessamento();
                    // A null mode means the confirmation was closed without Confirmar, so nothing
                    // is registered and activeDataIntegration stays null.
                    if (modoProcessamento != null) {
                        // Registration resends the same document and code together with this
                        // host's name, hardware address and OS name, the fixed type PDV, the
                        // chosen mode and the application version.
                        activeResponse = activeClient.postActiveTerminal(documento, campoCodigoAssinatura.getText(), VBIMain.HOST_NAME, VBIMain.HostHardwareAddressGet("00:00:00:00:00:00"), VBIMain.OS_NAME, "PDV", modoProcessamento, VBIMain.ApplicationVersionGet().toString());
                        // A missing merchant, store or terminal counts as failure; the chosen mode
                        // is still recorded but the identifier is not.
                        if ((activeResponse.getMerchant() == null) || (activeResponse.getStore() == null) || (activeResponse.getTerminal() == null)) {
                            activeDataIntegration =
                                    new ActiveDataIntegration(null, null, null, null, modoProcessamento, false, activeResponse.getMessage(), false);
                        } else {
                            String mensagem;
                            // On success an empty server message is replaced by a default
                            // confirmation text.
                            if (!activeResponse.getMessage().isEmpty()) {
                                mensagem = activeResponse.getMessage();
                            } else {
                                mensagem = "Terminal registrado com sucesso";
                            }
                            // Only this branch sets the success flag, the last argument, to true
                            // and takes requireActivation from the response.
                            activeDataIntegration =
                                    new ActiveDataIntegration(activeResponse.getIdentifier(), activeResponse.getMerchant(), activeResponse.getStore(), activeResponse.getTerminal(), modoProcessamento, activeResponse.isRequireActivation(), mensagem, true);

                        }
                    }
                }
                // Reached after every remote lookup whatever its outcome, so the caller's blocked
                // constructor returns and getActiveData can be read.
                dispose();
            }


        });

        // Ação do botão Cancelar
        JButton botaoCancelar = new JButton("Cancelar");
        // Cancelar closes without a result, leaving getActiveData null.
        botaoCancelar.addActionListener(e -> dispose());

        // Adiciona botões ao painel
        painel.add(botaoCancelar);
        // Added after Cancelar, so Ativar takes the right-hand cell of the last row.
        painel.add(botaoAtivar);

         // Adiciona painel ao JDialog
        add(painel);

	    // The dialog is modal, so this call blocks the constructor until dispose() runs from a
	    // button or the window's close button.
	    setVisible(true);

    }

    // Método para criar o formatador com a máscara específica
    private MaskFormatter createFormatter(String s) {
        // The ParseException is caught and ignored, so callers get either a formatter for s or
        // null.
        MaskFormatter formatter = null;
        try {
            formatter = new MaskFormatter(s);
        } catch (ParseException ignored) {
        }
        return formatter;
    }

    /**
     * Null when the user cancelled, closed the window, never reached a remote lookup, or closed
     * the confirmation without a mode.
     */
    public final ActiveDataIntegration getActiveData() {
        return activeDataIntegration;
    }

    /**
     * ConfirmacaoAtivacao
     */
    private static class ConfirmacaoAtivacao extends JDialog {

        private JTextField campoIdentificador;
        private JTextField campoRazaoSocial;
        private JComboBox<String> modoProcessamentoCombo;
        /**
         * Set only by Confirmar; it stays null if the window is closed any other way, and the
         * outer dialog treats that as no confirmation.
         */
        private String modoProcessamentoSelecionado;

        /**
         * Shows the identifier and business name read-only and offers each non-null entry of
         * modoProcessamento as a choice.
         */
        public ConfirmacaoAtivacao(JDialog owner, String identificador, String razaoSocial, List<String> modoProcessamento) {
            super(owner, VBIMain.ApplicationTitleGet() + " - Confirmação dos dados", true);

            // Configurações do JDialog
            setSize(650, 250);
            // Centered over the activation dialog that owns it.
            setLocationRelativeTo(owner);
            setResizable(false);

            // Painel principal
            JPanel painel = new JPanel(new GridLayout(4, 2, 10, 10));

            // Criando componentes
            JLabel labelIdentificador = new JLabel("Documento:");
            campoIdentificador = new JTextField();
            campoIdentificador.setText(identificador);
            campoIdentificador.setEditable(false);

            JLabel labelRazaoSocial = new JLabel("Razão Social:");
            campoRazaoSocial = new JTextField();
            campoRazaoSocial.setText(razaoSocial);
            campoRazaoSocial.setEditable(false);

            JLabel labelModoProcessamento = new JLabel("Modo de Integração:");
            // The caller checks the list for null before building this dialog, so this branch
            // creates the combo that setFont and the panel use below.
            if (modoProcessamento != null) {
                modoProcessamentoCombo = new JComboBox<>();
                for (Object modoPro : modoProcessamento.toArray()) {
                    // Null entries are skipped, so a list [A, null, B] yields the two choices A
                    // and B.
                    if (modoPro != null) {
                        modoProcessamentoCombo.addItem(modoPro.toString());
                    }
                }
            }

            // Definindo o tamanho dos elementos
            Font fonteTexto = new Font("Arial", Font.PLAIN, 22);  // Fonte para os campos
            campoIdentificador.setFont(fonteTexto);
            campoRazaoSocial.setFont(new Font("Arial", Font.PLAIN, 18));
            modoProcessamentoCombo.setFont(fonteTexto);

            Font fonteLabel = new Font("Arial", Font.PLAIN, 22);  // Fonte para os labels
            labelIdentificador.setFont(fonteLabel);
            labelIdentificador.setHorizontalAlignment(SwingConstants.RIGHT);
            labelRazaoSocial.setFont(fonteLabel);
            labelRazaoSocial.setHorizontalAlignment(SwingConstants.RIGHT);
            labelModoProcessamento.setFont(fonteLabel);
            labelModoProcessamento.setHorizontalAlignment(SwingConstants.RIGHT);

            // Adicionando componentes no painel
            painel.add(labelIdentificador);
            painel.add(campoIdentificador);
            painel.add(labelRazaoSocial);
            painel.add(campoRazaoSocial);
            painel.add(labelModoProcessamento);
            // With the identifier and business-name pairs this fills three rows; a blank panel and
            // Confirmar fill the fourth, completing the 4 by 2 grid.
            painel.add(modoProcessamentoCombo);

            // Botão de Confirmação
            JButton botaoOk = new JButton("Confirmar");
            botaoOk.addActionListener((ActionEvent e) -> {
                // If every list entry was null the combo has no items, so null is stored, which
                // the caller treats like a closed confirmation.
                modoProcessamentoSelecionado = (String) modoProcessamentoCombo.getSelectedItem();
                // Hiding rather than disposing ends the modal setVisible call in the constructor
                // and keeps the object readable; the caller disposes it afterwards.
                setVisible(false);
            });

            // Adicionando o botão ao painel
            painel.add(new JPanel()); // Placeholder para layout
            painel.add(botaoOk);

            // Adicionando o painel ao JDialog
            add(painel);

            // Torna a janela visível
            toFront();
            // Modal, so the constructor returns only after Confirmar hides the window or the user
            // closes it.
            setVisible(true);
        }

        /**
         * Read by the caller once the constructor has returned.
         */
        public String getModoProcessamento() {
            return modoProcessamentoSelecionado;
        }

    }

}
