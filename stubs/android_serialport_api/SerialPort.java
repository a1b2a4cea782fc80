/*
 * Stand-in for the serial-port binding that drives the LED strips. The real binding opens a tty
 * through native code and sets its line; this one opens the device file as a plain file for
 * reading and writing, and applies no line settings.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    private final FileInputStream mFileInputStream;
    private final FileOutputStream mFileOutputStream;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        this(device, baudrate, flags, 0);
    }

    /** A missing device throws FileNotFoundException; one without read and write access, SecurityException. */
    public SerialPort(File device, int baudrate, int flags, int option) throws SecurityException, IOException {
        if (device.exists() && !(device.canRead() && device.canWrite())) {
            throw new SecurityException("No read/write access to " + device);
        }
        mFileInputStream = new FileInputStream(device);
        mFileOutputStream = new FileOutputStream(device, true);
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public void close() throws IOException {
        mFileInputStream.close();
        mFileOutputStream.close();
    }
}
