package com.elvitro.quickexpensemanager;

import android.content.Context;
import android.util.Log;

import com.elvitro.quickexpensemanagerfree.R;

import java.util.Properties;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

/**
 * Mails the user's password to the registered e-mail address over SMTP. Meant to run on a
 * background thread. The SMTP host and port come from the System properties qem.smtp.host
 * (default localhost) and qem.smtp.port (default 3025); the server is used without auth.
 */
public class EmailClient implements Runnable {
    public static final String HOST_PROPERTY = "qem.smtp.host";
    public static final String PORT_PROPERTY = "qem.smtp.port";
    private static final String FROM_ADDRESS = "no-reply@quickexpensemanager.app";

    private final Context context;
    private final String senderAccount;
    private final String senderPassword;
    private final String toEmail;
    private final String userPassword;

    /**
     * @param context        used for the app name
     * @param senderAccount  the sending account (kept; the server is used without auth)
     * @param senderPassword the sending account's password (kept; not used without auth)
     * @param toEmail        the registered e-mail address
     * @param userPassword   the password to send
     */
    public EmailClient(Context context, String senderAccount, String senderPassword,
                       String toEmail, String userPassword) {
        this.context = context;
        this.senderAccount = senderAccount;
        this.senderPassword = senderPassword;
        this.toEmail = toEmail;
        this.userPassword = userPassword;
    }

    @Override
    public void run() {
        try {
            send();
        } catch (Exception e) {
            // No crash when the mail cannot be sent
            Log.e("EmailClient", "Could not send the password mail", e);
        }
    }

    /**
     * Builds and sends the mail. Does nothing when there is no address to send to.
     */
    public void send() throws MessagingException, java.io.UnsupportedEncodingException {
        if (toEmail == null || toEmail.trim().isEmpty()) {
            return;
        }
        Properties props = new Properties();
        props.put("mail.smtp.host", System.getProperty(HOST_PROPERTY, "localhost"));
        props.put("mail.smtp.port", System.getProperty(PORT_PROPERTY, "3025"));
        props.put("mail.smtp.auth", "false");
        props.put("mail.smtp.connectiontimeout", "10000");
        props.put("mail.smtp.timeout", "10000");
        Session session = Session.getInstance(props);

        String appName = context.getResources().getString(R.string.app_name);
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(FROM_ADDRESS, appName));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(toEmail.trim()));
        message.setSubject(appName + " password");
        message.setText("Your " + appName + " password is: " + userPassword);
        Transport.send(message);
    }
}
