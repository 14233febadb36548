/*
 * Shows an error as a small top-level window: each constructor reduces its input to a title, an
 * error number, an error text and a description, and hands them to init, which builds the window
 * and displays it at once. The inner panel lays out the description, then the error text, then a
 * Close button, one per row, and pressing Close ends the program. For the exception-typed
 * constructors the description comes from getErrorText called with the exception's own number.
 */
package com.sytavia.wfl.framework.base;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * used to show an exception when running a standalone
 * version.
 * 
 * 
 */
public class ExceptionDialog extends Frame {   
	@SuppressWarnings("unused")
	private static final Log log = LogFactory.getLog(ExceptionDialog.class);
	
	/**
	 * Declared on the frame but assigned only inside the CtlPanel constructor, so they stay null
	 * until init has run.
	 */
	private Label text, text2;
	private Button close;

	/**
	 * With no description the first label reads the number plus "*ERROR*", e.g. errno 3 gives "3,
	 * *ERROR*".
	 */
	public ExceptionDialog(String title, int errno, String error) {
		init (title, errno, error, "*ERROR*");
	}

	public ExceptionDialog(String title, int errno, String error, String description) {
		init (title, errno, error, description);
	}

	public ExceptionDialog(ApiServerException e) {
		init ("DOXiS Server Exception", e.getErrno(), e.getMessage(), e.getErrorText(e.getErrno ()));
	}

	public ExceptionDialog(ApiException e) {
		init ("DOXiS API Exception", e.getErrno(), e.getMessage(), e.getErrorText(e.getErrno ()));
	}

	public ExceptionDialog(FrameworkException e) {
		init ("DOXiS Framework Exception", e.getErrno(), e.getMessage(), e.getErrorText(e.getErrno ()));
	}

	/**
	 * For ApiException and ApiServerException this builds a separate dialog object and never calls
	 * init on this one; all other exceptions show their toString with number 0 and no description.
	 */
	public ExceptionDialog(Exception e) {
		if (e instanceof ApiException)
			new ExceptionDialog ((ApiException) e);
		else if (e instanceof ApiServerException)
			new ExceptionDialog ((ApiServerException) e);
		else
			init ("Java Exception", 0, e.toString(), null);
	}

	public ExceptionDialog(Exception e, String error) {
		init ("Java Exception", 0, e.toString(), error);
	}
	
	public ExceptionDialog(int errno, String error) {
		init ("Exception", errno, error, "*ERROR*");
	}
	
	/**
	 * Must run once per frame, since it adds a fresh panel and makes the window visible at a fixed
	 * 400 by 120 pixels.
	 */
	public void init (String title, int errno, String text, String text2) {
		setLayout(new BorderLayout());
		
		CtlPanel dp = new CtlPanel (errno, text, text2);
		add( "Center", dp);
		
		this.setTitle(title);
	
		setSize(400,120);
		setVisible(true);
	}
	
	class CtlPanel extends Panel implements ActionListener{

		public CtlPanel (int errno, String xtext, String xtext2) {
			GridBagLayout gridbag = new GridBagLayout();
			GridBagConstraints  c = new GridBagConstraints();

			setFont (new Font ("System",Font.BOLD,12)); 
			setLayout (gridbag);
			setBackground (Color.lightGray);

			c.fill = GridBagConstraints.NONE;
			c.weightx = 1.0;
			c.weighty = 1.0;
			c.ipadx = 4;
			c.ipady = 4;
			c.anchor = GridBagConstraints.NORTH;
			c.insets = new Insets(10,5,5,5);
			c.gridwidth = GridBagConstraints.REMAINDER;
			// A nonzero number is put in front of the description, e.g. errno 5 with "x" gives "5,
			// x"; a null description leaves a single blank label.
			if (xtext2 != null) {
				if (errno != 0)
					text = new Label(String.valueOf(errno) + ",  " + xtext2);
				else
					text = new Label(xtext2);
			} else text = new Label (" ");
			gridbag.setConstraints (text, c);
			add (text);

			c.anchor = GridBagConstraints.NORTH;
			c.insets = new Insets(2,2,5,5);
			c.gridwidth = GridBagConstraints.REMAINDER;
			text2 = new Label (xtext);
			gridbag.setConstraints (text2, c);
			add (text2);

			c.anchor = GridBagConstraints.EAST;
			c.insets = new Insets(5,5,10,10);
			c.fill = GridBagConstraints.NONE;
			close = new Button(" Close "); 
			gridbag.setConstraints (close, c);
			add (close);
			close.addActionListener(this);

		}
		public void paint(Graphics g) {
			Rectangle r = getBounds();
			g.setColor(Color.lightGray);
			g.draw3DRect(0,0,r.width, r.height, false);
		}
		/**
		 * The unqualified dispose() resolves to the panel's empty override, not the frame's, and
		 * System.exit(0) then stops the whole JVM.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() instanceof Button) {
				dispose();
				System.exit(0);
			}
		}
		public void dispose() {
		}
	}
}
