/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package btc.iescalamot.btcfaucet;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "btc.iescalamot.btcfaucet.permission.C2D_MESSAGE";
    }
}
