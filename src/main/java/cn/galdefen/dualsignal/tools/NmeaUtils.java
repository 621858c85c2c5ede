package cn.galdefen.dualsignal.tools;

/**
 * Reads the values the GPS tab takes from NMEA sentences: the DOPs of GSA and the altitude above
 * mean sea level of GGA/GNS. A sentence that does not carry the value gives null.
 */
public class NmeaUtils {

    /**
     * $xxGSA,mode,fix,sv1..sv12,PDOP,HDOP,VDOP[,systemId]*cs
     */
    public static DilutionOfPrecision getDop(String nmea) {
        String[] f = fields(nmea);
        if (f == null || f.length < 18 || !f[0].endsWith("GSA")) {
            return null;
        }
        try {
            return new DilutionOfPrecision(Double.parseDouble(f[15]), Double.parseDouble(f[16]),
                    Double.parseDouble(f[17]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * $xxGGA,time,lat,N,lon,E,quality,sats,HDOP,altitude,M,... and
     * $xxGNS,time,lat,N,lon,E,mode,sats,HDOP,altitude,geoidSep,... both carry the altitude in field 9.
     */
    public static Double getAltitudeMeanSeaLevel(String nmea) {
        String[] f = fields(nmea);
        if (f == null || f.length < 10 || !(f[0].endsWith("GGA") || f[0].endsWith("GNS"))) {
            return null;
        }
        try {
            return Double.parseDouble(f[9]);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // The checksum and line end are cut off before the sentence is split into its fields.
    private static String[] fields(String nmea) {
        if (nmea == null || !nmea.startsWith("$")) {
            return null;
        }
        int star = nmea.indexOf('*');
        String body = (star >= 0 ? nmea.substring(0, star) : nmea).trim();
        return body.split(",", -1);
    }
}
