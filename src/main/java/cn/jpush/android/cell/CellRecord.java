package cn.jpush.android.cell;

public final class CellRecord {
    private static final String formatPattern = decode("");
    private int mcc;
    private String networkType;
    private int networkId;
    private double latitude = 0.0d;
    private double longitude = 0.0d;
    private int stationId;
    private int systemId;

    // XOR-decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
        }
        return new String(chars).intern();
    }

    public final int getStationId() {
        return this.stationId;
    }

    public final void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public final void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public final void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public final void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public final void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    @Override
    public final String toString() {
        try {
            return String.format(formatPattern, new Object[]{Integer.valueOf(this.stationId), Integer.valueOf(this.mcc), Integer.valueOf(this.networkId), Integer.valueOf(this.systemId), this.networkType, Double.valueOf(this.latitude), Double.valueOf(this.longitude)});
        } catch (Exception e) {
            return "";
        }
    }
}
