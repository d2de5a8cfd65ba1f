/*
 * Wraps a connected socket so both ends exchange framed messages: a one-char type tag sent as two
 * bytes, a four-byte int length, then that many payload bytes. socketWrite picks the tag from the
 * runtime type of the object and encodes it; socketReadInput reads the tag and length, collects
 * the payload and rebuilds a String, byte array, Long or header constant. Both directions use the
 * data streams created once in the constructor.
 */
package DalraVan;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

public class LicenseSocket
{
    private Socket s;
    private DataInputStream dis;
    private DataOutputStream dos;

    public LicenseSocket(Socket s) throws IOException 
    {
        this.s = s;
        dis = new DataInputStream(s.getInputStream());
        dos = new DataOutputStream(s.getOutputStream());
    }
    
    public void close() throws IOException 
    {
        s.close();
    }

    public boolean isClosed() 
    {
        return s.isClosed();
    }
    
    public boolean checkConnection()
    {
    	if (s != null)
    		try 
    		{
				// Returns true once the header frame is written and flushed without an exception;
				// no reply from the peer is awaited.
				socketWrite(SocketHeaderMessages.IsConnected);
				return true;
			} catch (IOException e) {
				return false;
			}
    	else
    		return false;
    }

    public Object socketRead(int timeOutMilliSeconds) throws IOException, EOFException, SocketTimeoutException
    {
		// The timeout stays set on the socket until the next read call sets it again; socketRead()
		// resets it to 0, which blocks without limit.
		s.setSoTimeout(timeOutMilliSeconds);
    	
        return socketReadInput();
    }
    
    //remark socketRead on client side should be invoked at own thread since it blocks until data is available
    public Object socketRead() throws IOException, EOFException
    {
		s.setSoTimeout(0);
    	
        return socketReadInput();
    }
    
    private Object socketReadInput() throws IOException, EOFException, SocketTimeoutException{
    	
    	char dataType = dis.readChar();
		int dataLength = dis.readInt();
		// A negative length is rejected here, before any buffer is sized from it.
		if (dataLength < 0)
			throw new IOException("invalid data length received over socket: " + dataLength);
		// read in chunks so the buffer only grows with the data actually received
		byte[] content = new byte[Math.min(dataLength, 512)]; 
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();  	

	    int totalBytesRead=0;
		// Reads in chunks of at most 512 bytes, e.g. a length of 1300 is read as 512, 512 and 276;
		// a length of 0 skips the loop, and end of stream stops it early with fewer bytes.
		while(totalBytesRead < dataLength)
		{
            // never read past the end of the current message
            int bytesRead = dis.read(content, 0, Math.min(content.length, dataLength - totalBytesRead));
            if (bytesRead == -1) 
                break;
            totalBytesRead += bytesRead;
            baos.write(content, 0, bytesRead);
		}

		byte[] readBytes = baos.toByteArray();
		Object readed = null;
		

		// The tag is matched by enum constant name, so a letter outside the enum makes valueOf
		// throw IllegalArgumentException.
		switch (SocketContentTypes.valueOf(dataType+""))
        {
			case s: //String
				readed = new String(baos.toByteArray());
				break;
			case l: //byte[]
				readed = baos.toByteArray();
				break;
			case D: //Long
				// getLong needs eight bytes and throws BufferUnderflowException on fewer.
				readed = ByteBuffer.wrap(baos.toByteArray()).getLong();
				break;
			case h: //Header String
				readed = SocketHeaderMessages.valueOf(new String(baos.toByteArray()));
				break;
			default:
				System.out.println("unknown character received over socket: "+dataType);
        }
		return readed;
    }

    public void socketWrite(Object contentToWrite) throws IOException
    {
		byte[] content = null;

		// The tag is written before the length and payload, and flush sends the whole frame.
		if (contentToWrite instanceof SocketHeaderMessages){
			dos.writeChars(SocketContentTypes.h.name());
			content = ((SocketHeaderMessages) contentToWrite).name().getBytes();
		}
		else if (contentToWrite instanceof byte[]){
			dos.writeChars(SocketContentTypes.l.name());
			content = (byte[]) contentToWrite;			
		}
		else if (contentToWrite instanceof String){
			dos.writeChars(SocketContentTypes.s.name());
			content = ((String) contentToWrite).getBytes();
		}
		else if (contentToWrite instanceof Long){
			dos.writeChars(SocketContentTypes.D.name());
			// Eight big-endian bytes, ByteBuffer's default order, which the reader decodes with
			// the same order.
			content = ByteBuffer.allocate(8).putLong((long) contentToWrite).array();
		}
		else System.out.println("unknown instance for contentToWrite. Class of contentToWrite is: "
		+contentToWrite.getClass().getCanonicalName());
		
		dos.writeInt(content.length);
		dos.write(content);
		dos.flush();

    }
    
    /**
     * The constant names are the tag letters sent on the wire, so renaming one changes the
     * protocol.
     */
    private enum SocketContentTypes
    {
    	s, h, l, D;
    }  
    
	/**
	 * Constants travel as their names, so both ends need identical names.
	 */
	public enum SocketHeaderMessages
	{
		//check connection messages
		IsConnected,
		//license handling messages
		RequestClientInfo, NoLicenseAvailable, RequestLicense, RequestLicenseRequest, RequestCommuteLicense,
		RequestCommuteTime, SendClientInfo, LicenseReceived, CommutedLicenseReceived,
		ReleaseLicense, ReleaseCommutedLicense, SendLicenseRequest, SendLicense, SendCommuteTime, SendCommutedLicense,
		//else
		ErrorOccured
	}
}
