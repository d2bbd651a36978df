package qrcode;

/**
 * QR error-correction levels (about 7%, 15%, 25% and 30% of the code words recoverable).
 */
public enum ErrorLevel {
    L, M, Q, H
}
