/*
 * Builds the Flex export component for a logical element by switching on its data type code. Each
 * code is paired with one log class, to which the log is cast, and with one exporter class. Codes
 * 105 and 107 go one level further and choose by tab type or by the "Type" enum property. Any case
 * that is not handled yields null, so callers must check the result.
 */
package Wind.Export.Flex.Log;

import Cvt.Logical.Logical;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.WExpEntityFactory;
import Wind.Export.WExportDoc;
import Wind.Log.Cable.WLogCable;
import Wind.Log.Resource.WLogSparePart;
import Wind.Log.Resource.WLogTechnician;
import Wind.Log.Resource.WLogVendor;
import Wind.Log.TabTypeEnum;
import Wind.Log.Vehicule.WLogBoatCTVmixed;
import Wind.Log.Vehicule.WLogBoatCTVonshore;
import Wind.Log.Vehicule.WLogBoatDC;
import Wind.Log.Vehicule.WLogBoatSOV;
import Wind.Log.Vehicule.WLogHelicopter;
import Wind.Log.WLogOFSS;
import Wind.Log.WLogONSS;
import Wind.Log.WLogWTG;
import Wind.Log.WLogWTGTemplate;

public class WExpFlexLogFactory implements WExpEntityFactory {

	/**
	 * Factory for creating exporter entity<br>
	 * It can be used currently for :<br>
	 * WLogWTG<br>
	 * QLogTab<br>
	 * QLogTabProfils<br>
	 * WLogCable<br>
	 * WlogBoatVCTmixed<br>
	 * WlogBoatCTVonshore<br>
	 * WlogBoatDC<br>
	 * WlogOFSS<br>
	 * WlogONSS<br>
	 * WlogTechnician<br>
	 * 
	 * @param exporter exporter
	 * 
	 * @param log      logical
	 * @return exporter flex component
	 */
	@SuppressWarnings("rawtypes")
	@Override
    public WExpFlexLog<?> create(WExportDoc exporter, Logical log) {

        // Raw type, so each branch can store a differently parameterised exporter. Every path
        // assigns it, and unhandled cases assign null.
        WExpFlexLog entity;

        // For every matched code the exporter is cast to WExportDocFlex and the log to the class
        // paired with that code. A mismatch on either cast throws ClassCastException rather than
        // returning null.
        switch (log.getDataType()) {

            case 105:
                    // Switching on an enum throws NullPointerException if getEnum returns null.
                    TabTypeEnum type = TabTypeEnum.getEnum(log);

                    switch (type) {

                        case WEATHER_PROFIL:
                            entity = new WExpFlexTabWeatherProfile((WExportDocFlex) exporter, (QLogTab) log);
                            break;
                        case FAILURE_RATE_PROFIL:
                            entity = new WExpFlexTabFailureRate((WExportDocFlex) exporter, (QLogTab) log);
                            break;
                        // Other tab types quietly return null, with no assertion, unlike unknown
                        // data type codes.
                        default:
                            entity = null;
                    }
                
                break;

            case 107:

                    // The profile kind is read from the "Type" property. As with the tab type, a
                    // null value makes the switch throw NullPointerException.
                    ProfilsType prof = log.getEnumProperty("Type", ProfilsType.class);

                    switch (prof) {

                        case FLOWS:
                            entity = new WExpFlexTabWTGProductionProfile((WExportDocFlex) exporter,
                                    (QLogTabProfils) log);
                            break;
                        // Any profile type other than FLOWS yields null.
                        default:
                            entity = null;
                    }

                break;

            case 602:

                    entity = new WExpFlexWTGTemplate((WExportDocFlex) exporter, (WLogWTGTemplate) log);

                break;

            case 604:

                    entity = new WExpFlexWTG((WExportDocFlex) exporter, (WLogWTG) log);

                break;

            case 607:

                    entity = new WExpFlexCable((WExportDocFlex) exporter, (WLogCable) log);

                break;

            case 610:

                    entity = new WExpFlexBoatCTVM((WExportDocFlex) exporter, (WLogBoatCTVmixed) log);

                break;

            case 611:

                    entity = new WExpFlexBoatCTVO((WExportDocFlex) exporter, (WLogBoatCTVonshore) log);

                break;

            case 612:

                    entity = new WExpFlexBoatDC((WExportDocFlex) exporter, (WLogBoatDC) log);

                break;
                
            case 613:

                    entity = new WExpFlexBoatSOV((WExportDocFlex) exporter, (WLogBoatSOV) log);

                break;

            case 615:

                    entity = new WExpFlexOffshoreSS((WExportDocFlex) exporter, (WLogOFSS) log);

                break;

            case 617:

                    entity = new WExpFlexOnshoreSS((WExportDocFlex) exporter, (WLogONSS) log);

                break;

            case 618:

                    entity = new WExpFlexTechnician((WExportDocFlex) exporter, (WLogTechnician) log);

                break;

            case 620:

                    entity = new WExpFlexVendor((WExportDocFlex) exporter, (WLogVendor) log);

                break;

            case 621:

                    entity = new WExpFlexSpare((WExportDocFlex) exporter, (WLogSparePart) log);

                break;
            case 622:

                    entity = new WExpFlexHeli((WExportDocFlex) exporter, (WLogHelicopter) log);

                break;

            default:
                // The assertion only fails when the JVM runs with assertions enabled. Otherwise an
                // unknown code falls through to a null result.
                assert (false);
                entity = null;
        }
    
    // May be null for unknown codes, unhandled tab types and profile types other than FLOWS.
    return entity;
    }

}
