/*
 * Holds a satoshi count in a public mutable field, shared by reference.
 */
package btc.iescalamot.btcfaucet;

public class Balance {

    public int satoshi = 0;

    Balance(int sat){
        this.satoshi = sat;
    }

}
