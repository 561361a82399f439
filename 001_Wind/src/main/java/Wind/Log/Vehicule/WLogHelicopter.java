package Wind.Log.Vehicule;

import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;

import Wind.Log.Location.WithPort;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;

/**
 * Helicopter: flies from its port or from mother vessels, with summer and winter sub-seasonal
 * campaigns and a break in its day.
 */
public class WLogHelicopter extends WLogVehicle implements WithPort, WithEnvironment, WithMotherVessels,
		WithSubSaisonnalCampaign.WithSummerCampaign, WithSubSaisonnalCampaign.WithWinterCampaign {
	public static final String ID_XML = "helicopter";

	public WLogHelicopter() {
		super(622);
	}

	@Override
	public WLogHelicopter clone() {
		WLogHelicopter clone = new WLogHelicopter();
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
