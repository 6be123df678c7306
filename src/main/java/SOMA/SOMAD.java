/*
 * Runs a Swing window that drives the macro interpreter. The user selects a .soma macro file,
 * selects an output directory, and then runs the macro. Each step appends a numbered line to a
 * read-only status log. Running checks that a file is loaded and that a directory was chosen. It
 * reloads the file when the interpreter asks for that, flushes labels, and reports how many pages
 * were produced. Macro errors and any other throwable are reported in the log rather than ending
 * the program.
 */
package SOMA;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SOMAD extends JFrame implements ActionListener {
	
	private JPanel contentPanel, buttonPanel;
	private JTextArea status;
	private JScrollPane scrollPane;
	private JFileChooser fileSelector, outputDirSelector;
	private JButton fileSelect, outputDirSelect, runMacro;
		
	private SOMAInterpreter interpreter;
	private short messageCounter = 0;
	private File myFile;
	
	/**
	 * Pads the counter to three digits, so message 7 shows as 007 and message 1234 as 1234.
	 */
	public static final DecimalFormat messageFormat = new DecimalFormat("000");
	public final static String VERSION = "1.0.0b";
	
	public SOMAD() 
	{
		super("Sondermakrodirektor (SOMAD)");
		status = new JTextArea();
		status.setLineWrap(true);
		status.setEditable(false);
		status.setWrapStyleWord(true);
		
		fileSelector = new JFileChooser();
		outputDirSelector = new JFileChooser();
		fileSelector.setFileFilter(new SOMAFilter());
		outputDirSelector.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		fileSelect = new JButton("Select file");
		outputDirSelect = new JButton("Select output directory");
		runMacro = new JButton("Run macro");
		fileSelect.addActionListener(this);
		outputDirSelect.addActionListener(this);
		runMacro.addActionListener(this);

		interpreter = new SOMAInterpreter();
		
		scrollPane = new JScrollPane(status);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		contentPanel = new JPanel(new BorderLayout());
		buttonPanel = new JPanel(new FlowLayout());

		contentPanel.setPreferredSize(new Dimension(500, 450));
		contentPanel.setBorder(BorderFactory.createEtchedBorder());
		
		this.setLocation(250, 100);
		buttonPanel.add(fileSelect);
		buttonPanel.add(outputDirSelect);
		buttonPanel.add(runMacro);

		contentPanel.add(buttonPanel, BorderLayout.PAGE_START);
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		
		setContentPane(contentPanel);
		
		outputMessage("Initialized with interpreter version " + SOMAInterpreter.VERSION
				+ " in director version " + SOMAD.VERSION + ".");
	}
	public void outputMessage(String message) 
	{
		++messageCounter;
		status.append(messageFormat.format(messageCounter) + ": " + message
				+ "\n");
		// Moving the caret to the end keeps the newest message scrolled into view.
		status.setCaretPosition(status.getDocument().getLength());
		return;
	}
	public void execute() 
	{
		this.pack();
		this.setVisible(true);
		return;
	}

	public void actionPerformed(ActionEvent evt) 
	{
		// A JButton's default action command is its label, so these comparisons must match the
		// button texts exactly.
		if (evt.getActionCommand().equals("Run macro")) 
		{
			if (interpreter.isEmpty() || myFile == null) 
			{
				outputMessage("Must load file first");
				return;
			}
			
			// An output path that is still "." plus the separator counts as no directory chosen.
			if (interpreter.outputPath.equals("." + File.separatorChar)) 
			{
				outputMessage("Must select output directory");
				return;
			}

			try 
			{
				// Reloading before the run means edits to the macro file are picked up without
				// selecting it again.
				if (interpreter.reloads())
					interpreter.loadFile(myFile);
				interpreter.flushLabels();
				int pages = interpreter.run();
				outputMessage("Successfully ran macro and placed the output of "
						+ pages + " pages in <" + interpreter.outputPath + ">.");
			} 
			catch (SOMAError e) 
			{
				outputMessage("ERROR: " + e.getMessage());
			} 
			catch (Throwable e) 
			{
				outputMessage("CRITICAL ERROR: " + e.getClass() + ", "
						+ e.getMessage());
			}
		} 
		else if (evt.getActionCommand().equals("Select file")) 
		{
			outputMessage("Selecting file");
			if (fileSelector.showDialog(this, "Select macro") == JFileChooser.APPROVE_OPTION) 
			{
				try 
				{
					// myFile is set before loadFile runs, so it stays set even when loading
					// throws.
					myFile = fileSelector.getSelectedFile();
					interpreter.loadFile(myFile);
					outputMessage(fileSelector.getSelectedFile().getName()
							+ " loaded");
					if (interpreter.reloads())
						outputMessage("This file will be automatically reloaded each time the macro is run.");
					else
						outputMessage("This file will need to be manually reloaded if the macro is changed.");
				} 
				catch (SOMAError e) 
				{
					outputMessage("ERROR: " + e.getMessage());
				}
			} 
			else
				outputMessage("No file chosen");
		} 
		else if (evt.getActionCommand().equals("Select output directory")) 
		{
			outputMessage("Selecting output directory");
			if (outputDirSelector.showDialog(this, "Select output directory") == JFileChooser.APPROVE_OPTION) 
			{
				// The trailing separator lets output file names be appended to the path directly.
				interpreter.outputPath = outputDirSelector.getSelectedFile()
						.getAbsolutePath()
						+ File.separatorChar;
				outputMessage("<"
						+ outputDirSelector.getSelectedFile()
								.getAbsolutePath() + File.separatorChar
						+ "> has been selected.");
				return;
			} 
			else
				outputMessage("No directory chosen");
		}
	}

	public static void main(String[] args) 
	{
		new SOMAD().execute();
	}
}
