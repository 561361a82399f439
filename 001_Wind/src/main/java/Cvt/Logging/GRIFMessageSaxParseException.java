/*
 * Builds the text of an XML parse error as a resource-supplied heading, the document's system id,
 * the line and column, and the parser's message, followed either by the wrapped exception's
 * message (or its class name when it has none) or by the offending source line, XML-escaped.
 */
package Cvt.Logging;

import Cvt.Res.ResCvt;

import Util.Xml.XMLEscape;

import com.draririo.grif.messages.GRIFMessageException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.stream.Stream;

import org.xml.sax.SAXParseException;

/** message generique de SAXParseException. */ 
public class GRIFMessageSaxParseException extends GRIFMessageException
{	public GRIFMessageSaxParseException(SAXParseException spe) { super(spe, createMessage(spe)); }
	public static String createMessage(SAXParseException spe)
	{
		StringBuffer error = new StringBuffer(ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"));
		error.append(" - ");
		error.append(spe.getSystemId());
		error.append("\nline=");
		error.append(spe.getLineNumber());
		error.append(", col=");
		error.append(spe.getColumnNumber());
		error.append("\n");
		error.append(spe.getMessage());
		if (spe.getException() != null)
		{	error.append("\n     Origin : ");
			if (spe.getException().getMessage() == null)
					error.append(spe.getException().getClass().getName());
			else	error.append(spe.getException().getMessage());
		}
		else
		{	// ajoute la ligne fautive du fichier source
			try (final InputStream is = new URL(spe.getSystemId()).openStream();
				 final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				 final Stream<String> stream = reader.lines())
			{	final String line = stream.skip(spe.getLineNumber() - 1).findFirst().get();
				if (line != null)
				{
					error.append("\n");
					error.append(XMLEscape.toXML(line));
				}
			}
			catch(Exception e) {}
		}
		return error.toString();
	}
}
