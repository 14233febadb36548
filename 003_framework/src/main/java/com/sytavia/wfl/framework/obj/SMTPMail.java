/*
 * Sends one plain-text message through a raw SMTP dialogue on port 25 of the session's host, or of
 * a host set with setHostName. The setters fill the envelope sender, the From and To header texts,
 * the subject and the body. sendTo then walks the fixed sequence of greeting, HELO, MAIL FROM,
 * RCPT TO, DATA, body and QUIT, checking each reply code through WaitFor, which keeps the last
 * reply line in SMTPanswer. Any failure is wrapped in a FrameworkException, and the socket is
 * closed in every case.
 */
package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.base.FrameworkException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.Socket;
import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is used for sending a plain text mail over SMTP.
 */
public class SMTPMail extends Object {
	
	private static final Log log = LogFactory.getLog(SMTPMail.class);
	
	private String hostName;
	private String SMTPanswer;
	private Socket socket;
	private BufferedReader is;	
	/**
	 * from is the envelope sender; when it is still null at send time it is filled from the
	 * current actor's name, so later sends from the same object reuse that value.
	 */
	private String from = null;
	private String subject;
	private String msg;
	/**
	 * hFrom and hTo only fill the From: and To: header lines and do not change the envelope; left
	 * unset they are written as the text null.
	 */
	private String hFrom, hTo;

	public SMTPMail(Session session) {
		super(session);
		this.hostName = session.getHostName();
	}

	
	public SMTPMail(Session session, String subject, String msg) {
		super(session);
		this.hostName = session.getHostName();
		this.subject = subject;
		this.msg = msg;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	
	public void setFrom(String from) {
		this.from = from;
	}
	
	public void setHFrom(String hFrom) {
		this.hFrom = hFrom;
	}
	
	public void setHTo(String hTo) {
		this.hTo = hTo;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	/**
	 * Replaces CR and LF with spaces so each value stays on the one command or header line it is
	 * written into; "a\r\nb" becomes "a  b", and null passes through.
	 */
	private static String singleLine(String value) {
		return value == null ? null : value.replace('\r', ' ').replace('\n', ' ');
	}
	
	/**
	 * Reads one reply line and fails with msg and the reply unless it starts with the expected
	 * code; continuation lines with a dash after the code are then skipped. For 220-a, 220-b, 220
	 * c the loop stops on 220 c, which stays in SMTPanswer.
	 */
	private void WaitFor(String expected, String msg) throws Exception {
		this.SMTPanswer = this.is.readLine();
		if (!this.SMTPanswer.startsWith(expected)) {
			throw new Exception(msg + ":" + this.SMTPanswer);
		}
		while (this.SMTPanswer.startsWith(expected + "-")) {
			this.SMTPanswer = this.is.readLine();
		}
	}
	
	public void sendTo(String mailTo) throws FrameworkException {

	String hello = "Hello ";
	// Names packed three letters each and sliced by index below: DAY_OF_WEEK 1 (Sunday) gives
	// substring(0,3) "Sun", and MONTH 2 gives substring(6,9) "Mar".
	String days = "SunMonTueWedThuFriSat";
	String months = "JanFebMarAprMayJunJulAugSepOctNovDec";

		this.socket = null;
		try
		{
			log.debug("send mail to " + mailTo + " via host " + this.hostName);
			this.socket = new Socket(this.hostName,25);
			PrintWriter os = new PrintWriter(this.socket.getOutputStream());
			this.is = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
			
			WaitFor("220","no greeting");
			os.print("HELO " + singleLine(this.hostName) + "\r\n");
			os.flush();
			WaitFor("250","helo");
			int pos;
			// The host after "Hello " in the HELO reply is extracted but never used; if no space
			// follows it, the rest of the line is taken.
			if ((pos = this.SMTPanswer.indexOf(hello)) != -1) {
			    String helohost = this.SMTPanswer.substring(pos + hello.length());
			    helohost = helohost.substring(0, helohost.indexOf(' ') == -1 ? helohost.length() : helohost.indexOf(' '));
			}

			
			// With no envelope sender set, the actor's name is joined to the host name to form
			// name@host.
			if (this.from == null) {
				Actor actor = getSession().getCurrentActor(); 
				this.from = actor.getName();	
				os.print("MAIL FROM: " + singleLine(this.from) + "@" + singleLine(this.hostName) +"\r\n");
			} else {
				os.print("MAIL FROM: " + singleLine(this.from) +"\r\n");
			}
			os.flush();
			WaitFor("250","mail from");
			os.print("RCPT TO: " + singleLine(mailTo) + "\r\n");
			os.flush();
			WaitFor("250","rcpt to");
			os.print("DATA\r\n");
			os.flush();
			WaitFor("354","data");
			os.print("From: " + singleLine(this.hFrom) + "\n");
			os.print("To: " + singleLine(this.hTo) + "\n");
			os.print("Subject: " + singleLine(this.subject));
			os.print("\r\n\r\n");
			BufferedReader in = new BufferedReader(new StringReader(this.msg));
			// Copies the body line by line with println, so line ends follow the platform
			// separator; a line holding only a dot is sent as " ." so the server does not read it
			// as the end of DATA.
			while (in.ready()) {
				String tmp = in.readLine();
				// end of the message text
				if (tmp == null) {
					break;
				}
			    if (tmp.equals(".")) {
					os.println(" .");
			    } else {
					os.println(tmp);
				}
			}
			// Appends a stamp of the form (h:mm (Day) d.Mon.yyyy) after the body; minute 7 is
			// padded to 07, and HOUR is the 12-hour field, so both 3 and 15 o'clock show as 3.
			java.util.Calendar date = java.util.Calendar.getInstance();
			String minutes = null;
			if (date.get(java.util.Calendar.MINUTE) < 10) {
			    minutes = "0" + java.lang.Integer.toString(date.get(java.util.Calendar.MINUTE));
			} else {
			    minutes = java.lang.Integer.toString(date.get(java.util.Calendar.MINUTE));
			}
			os.print("(" + java.lang.Integer.toString(date.get(java.util.Calendar.HOUR)) + ":" + minutes + " (" + days.substring((date.get(java.util.Calendar.DAY_OF_WEEK) - 1)*3,(date.get(java.util.Calendar.DAY_OF_WEEK) - 1)*3+3) + ") " + java.lang.String.valueOf(date.get(java.util.Calendar.DAY_OF_MONTH)) + "." + months.substring(date.get(java.util.Calendar.MONTH)*3, date.get(java.util.Calendar.MONTH)*3 + 3) + "." + java.lang.String.valueOf(date.get(java.util.Calendar.YEAR)) + ")");
			// CRLF, dot, CRLF ends the DATA section, and the following 250 reply confirms the
			// server took the message.
			os.print("\r\n.\r\n");
			os.flush();
			WaitFor("250","end of data");
			os.print("QUIT\r\n");
			os.flush();
			WaitFor("221","quit");
			log.debug("Mail successfully sent !");
		} catch (Exception e) {
			log.debug("SMTP error" + e);
			// Every failure, including an unexpected reply code from WaitFor, leaves as a
			// FrameworkException with ERR_UNKNOWN_FRAMEWORK_EXCEPTION wrapping the original
			// exception.
			throw new FrameworkException(FrameworkException.ERR_UNKNOWN_FRAMEWORK_EXCEPTION, e);
		} finally {
			// The socket is closed whether or not sending worked; an error while closing is only
			// logged, so it does not replace the exception already thrown.
			try { 
			    if (this.socket != null) { 
				this.socket.close();
			    }
			} catch (Exception e) {
			    log.debug("final SMTP error" + e);
			}
		}
	}

	
	void getDB(int id) throws FrameworkException {
		throwMethodNotImplemented("getDB(id)");
	}

}
