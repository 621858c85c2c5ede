package cn.galdefen.dualsignal.tools;

/**
 * Position, horizontal and vertical dilution of precision as one GSA sentence reports them.
 */
public class DilutionOfPrecision {
    private final double mPositionDop;
    private final double mHorizontalDop;
    private final double mVerticalDop;

    public DilutionOfPrecision(double positionDop, double horizontalDop, double verticalDop) {
        mPositionDop = positionDop;
        mHorizontalDop = horizontalDop;
        mVerticalDop = verticalDop;
    }

    public double getPositionDop() {
        return mPositionDop;
    }

    public double getHorizontalDop() {
        return mHorizontalDop;
    }

    public double getVerticalDop() {
        return mVerticalDop;
    }
}
