package Wind.Log.Vehicule;

import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Util.IO.IndentWriter;

import Wind.Log.Location.WithPort;
import Wind.Log.WithCampaign;

import com.draririo.grif.messages.GRIFMessages;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;

/**
 * Mixed crew transfer vessel: works from a port or from mother vessels (SOV), with seasonal
 * campaigns.
 */
public class WLogBoatCTVmixed extends WLogVehicle implements WithPort, WithEnvironment, WithMotherVessels, WithCampaign {
	public static final String ID_XML = "boat_ctv_mixed";

	public WLogBoatCTVmixed() {
		super(610);
	}

	@Override
	public WLogBoatCTVmixed clone() {
		WLogBoatCTVmixed clone = new WLogBoatCTVmixed();
		clone.copy(this);
		return clone;
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		boolean isOK = super.isCorrect(mess, opts);
		isOK &= WithMotherVessels.isCorrect(this, mess);
		return isOK;
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		WithMotherVessels.compilFormat(this, lfc);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		WithMotherVessels.writeContentsXML(this, out);
	}
}
