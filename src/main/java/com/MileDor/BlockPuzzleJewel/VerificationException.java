package com.MileDor.BlockPuzzleJewel;

/**
 * Checked exception thrown by Base64Decoder.decode. SignatureVerifier turns it into
 * IllegalArgumentException or false.
 */
public class VerificationException extends Exception {

    /**
     * Default constructor.
     */
    public VerificationException() {
        super();
    }

    /**
     * Constructor.
     *
     * @param message - message to carry
     */
    public VerificationException(String message) {
        super(message);
    }
}
