/*
 * A NumberFormatException subtype whose only constructor passes the message on unchanged.
 */
package btc.iescalamot.btcfaucet.Exceptions;

//Logged when an answer of the server can't be read as a number
public class CustomNumberFormatException extends NumberFormatException {

    public CustomNumberFormatException(String message) {
        super(message);
    }

}
