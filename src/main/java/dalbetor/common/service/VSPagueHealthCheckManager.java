/*
 * Builds one plain-text mail from the settings and the caller's subject, body and sender, then
 * sends it on the caller's thread or on a new thread named email. With the asynchronous choice the
 * method returns at once and a send failure is only logged, while errors in building the message
 * still reach the caller.
 */
package dalbetor.common.service;

import java.util.Properties;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import lib.VBIApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.client.graphic.DalbeTorClient;

/**
 * Alert mail through the mail host of the settings (email.host, email.porta) to the recipients of the
 * environment (email.para.ENVIRONMENT).
 */
public class VSPagueHealthCheckManager
{
	private static final Logger LOGGER = LoggerFactory.getLogger(VSPagueHealthCheckManager.class);

	/** Sends the mail, on its own thread with ab_assincrono; ao_copia, when given, goes in copy. */
	public static void EmailEnviar(VBIApplication ao_application, String as_assunto, String as_corpo, String as_remetente, Object ao_copia, String as_ambiente, boolean ab_assincrono) throws MessagingException
	{
		Properties lo_propriedades = new Properties();
		// Properties rejects null values, so an unset email.host throws NullPointerException here.
		lo_propriedades.put("mail.smtp.host", DalbeTorClient.ConfiguracaoGet("email.host"));
		lo_propriedades.put("mail.smtp.port", DalbeTorClient.ConfiguracaoGet("email.porta") == null ? "25" : DalbeTorClient.ConfiguracaoGet("email.porta"));
		MimeMessage lo_mensagem = new MimeMessage(Session.getInstance(lo_propriedades));
		lo_mensagem.setFrom(new InternetAddress(as_remetente));
		// The key is built from the environment, so producao reads email.para.producao; the value
		// may list several addresses separated by commas.
		lo_mensagem.setRecipients(Message.RecipientType.TO, InternetAddress.parse(DalbeTorClient.ConfiguracaoGet("email.para." + as_ambiente)));
		if (ao_copia != null)
		{
			lo_mensagem.setRecipients(Message.RecipientType.CC, InternetAddress.parse(ao_copia.toString()));
		}
		lo_mensagem.setSubject(as_assunto);
		lo_mensagem.setText(as_corpo);
		lo_mensagem.setHeader("X-Mailer", ao_application.NameGet());
		if (!ab_assincrono)
		{
			Transport.send(lo_mensagem);
			return;
		}
		new Thread(() -> {
			try
			{
				Transport.send(lo_mensagem);
			}
			catch (MessagingException ex)
			{
				LOGGER.error("Falha ao enviar o e-mail " + as_assunto, ex);
			}
		}, "email").start();
	}
}
