package cn.galdefen.dualsignal.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class NmeaUtilsTest {

    @Test
    public void gsaGivesTheDops() {
        // NMEA 4.1 GSA with the system id after VDOP
        DilutionOfPrecision dop = NmeaUtils.getDop("$GNGSA,A,3,05,13,15,18,20,,,,,,,,1.8,1.0,1.5,1*3C");
        assertEquals(1.8, dop.getPositionDop(), 1e-9);
        assertEquals(1.0, dop.getHorizontalDop(), 1e-9);
        assertEquals(1.5, dop.getVerticalDop(), 1e-9);
    }

    @Test
    public void ggaAndGnsGiveTheSeaLevelAltitude() {
        assertEquals(545.4, NmeaUtils.getAltitudeMeanSeaLevel(
                "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47"), 1e-9);
        assertEquals(-12.5, NmeaUtils.getAltitudeMeanSeaLevel(
                "$GNGNS,014035.00,4332.69262,S,17235.48549,E,RR,13,0.9,-12.5,-5.0,,,S*72\r\n"), 1e-9);
    }

    @Test
    public void malformedOrForeignSentencesGiveNull() {
        assertNull(NmeaUtils.getDop("$GPGSA,A,3,05,13*1E"));
        assertNull(NmeaUtils.getDop("$GPGSA,A,1,,,,,,,,,,,,,,,*1E"));
        assertNull(NmeaUtils.getAltitudeMeanSeaLevel("$GPGGA,123519,4807.038,N,01131.000,E,0,00,,,M,,M,,*66"));
        assertNull(NmeaUtils.getAltitudeMeanSeaLevel("$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A"));
    }
}
