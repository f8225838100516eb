package talnolor

/** What the QR code scanner reads ([QrCodeScannerContract]); X_MODE reads the code of a vehicle to book. */
enum class QrScannerMode {
    X_MODE
}
