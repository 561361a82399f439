package Cvt.Export.Pdf;

import Cvt.Export.Pdf.Options.OptIndexPage;
import Cvt.Export.Pdf.Options.OptTOC;
import Cvt.Option.OptionsTools;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.lowagie.text.pdf.PdfWriter;

/**
 * Options of the parts printed besides the pages (table of contents, index of the pages): each
 * option (key "Print") switches on a part written by its PrintableOption.
 */
public class PrintableOptions extends OptionsTools {

    /**
     * A part of the printed document switched on by an option.
     */
    public interface PrintableOption {

        /** @return negative: printed before the pages, positive: after them, 0: elsewhere */
        int printOrder();

        /** Writes the part; {@code value} is the value of the option (or what the part needs). */
        void export(PdfWriter writer, com.lowagie.text.Document docIText, Cvt.Document doc, Object value);
    }

    private final Map<String, PrintableOption> _printables = new HashMap<>();

    public PrintableOptions() {
        definePrintable("Print", "TOC", false, new OptTOC());
        definePrintable("Print", "PageIndex", false, new OptIndexPage());
    }

    private void definePrintable(String key, String id, Object defValue, PrintableOption printable) {
        defineProperty(key, id, defValue);
        _printables.put(getfullID(key, id), printable);
    }

    /** @return the part of this option, null if it has none */
    public PrintableOption getPrintable(String key, String id) {
        return _printables.get(getfullID(key, id));
    }

    @Override
    public String getOptionsEntityName() {
        return "printables";
    }

    @Override
    public String getOptionEntityName() {
        return "printable";
    }

    public void writeExternalXML(IndentWriter out) throws IOException {
        writeExternalXML(out, false);
    }
}
