/*
 * Client side of a socket protocol with a license server, run through one static LicenseSocket
 * that every method shares. connect opens the socket and runs a handshake in which the server asks
 * for client info. After that, requestLicense, commuteLicense and releaseCommutedLicense each send
 * a header and then loop, reading header messages and answering them until a final message
 * arrives. releaseLicense only sends. Received license data is passed to URI_License, which
 * deserializes, stores and verifies it. On an I/O failure most paths close the shared socket
 * before rethrowing, and requestLicense also clears the stored license.
 */
package Socket;

import DalraVan.CommutedLicense;
import DalraVan.FloatingLicense;
import DalraVan.LicenseSocket;

import MelreDex.URIBuilderLicenseData;

import URI_Builder.URI_License;

import java.io.IOException;
import java.net.Socket;
import java.util.Calendar;
import java.util.Date;

/**
 * Static class to call the different client sided functions for the license manager socket communication
 * Operations which require license server socket communication:<br>
 * -Request license  <br>
 * -Release license  <br>
 * -Commute license  <br>
 * -Release commute license  <br>
 *
 */
public class LicenseServerClientSocket {
    /**
     * The one connection used by every method. It is null until connect runs, and close does not
     * reset it to null, so after closing isConnected relies on isClosed rather than on the null
     * check.
     */
    private static LicenseSocket licenseSocket = null;

    /**
     * Connect to a socket server
     * @param ip ip of the socket server to which to connect
     * @param port port of the socket to connect to
     * @throws Exception
     */
    public static void connect(String ip, int port) throws Exception{
        // Creating the Socket blocks until it connects or throws. The handshake has to run before
        // any other request, because the server opens by asking for client info.
        licenseSocket = new LicenseSocket(new Socket(ip, port));
        System.out.println("initializing");
        initialize();
        System.out.println("connection initialised");
    }

    /**
     * Does nothing if connect never ran. The field keeps the closed socket afterwards, so the null
     * checks in the other methods still pass.
     */
    public static void close() throws IOException{
        if(licenseSocket != null){
            licenseSocket.close();
        }
    }

    /**
     * True only when connect has run and the socket has not been closed since. Before the first
     * connect it is false.
     */
    public static boolean isConnected(){
        if(licenseSocket != null){
            return !licenseSocket.isClosed();
        }
        else{
            return false;
        }
    }

    /**
     * Passes the call straight to LicenseSocket. connect must have run first; with the field still
     * null this line throws NullPointerException.
     */
    public static boolean checkConnection(){
        return licenseSocket.checkConnection();
    }

    /**
     * Sends the client info of this computer to the license server when requested
     * @throws IOException
     * @throws Exception
     */
    private static void initialize() throws IOException, Exception{
        // The handshake loop reads header messages until the server sends RequestClientInfo and
        // the reply has been written. Any other header closes the connection and throws.
        if(licenseSocket == null){
            throw new Exception("No license server connection was open!");
        }
        //ask for credentials
        boolean bInitialized = false;
        while(!bInitialized){
            LicenseSocket.SocketHeaderMessages headerMessage = null;
            try{
                Object objReaded = licenseSocket.socketRead();
                // The stream mixes header enum objects and payload objects, all read through
                // socketRead. The first object of each exchange must be a header; the payload that
                // follows is read according to that header.
                if(!(objReaded instanceof LicenseSocket.SocketHeaderMessages)){
                    throw new Exception("Incorrect socket header message received: " + headerMessage);
                }
                headerMessage = (LicenseSocket.SocketHeaderMessages)objReaded;
            } catch(IOException e){
                if(!licenseSocket.isClosed()){
                    close();
                }
                throw e;
            }
            switch(headerMessage){
                case RequestClientInfo:
                {
                    System.out.println("at start of request client info");
                    // The client info is the same request data used for a license request,
                    // serialized to bytes. The header goes first so the server knows a byte
                    // payload follows.
                    URIBuilderLicenseData licenseReqData = URI_License.makeLicenseRequest();
                    byte[] content = URI_License.convertLicenseClassToByteArray(licenseReqData);
                    try{
                        licenseSocket.socketWrite(LicenseSocket.SocketHeaderMessages.SendClientInfo);
                        licenseSocket.socketWrite(content);
                        //last message received so stop loop
                        bInitialized = true;
                    } catch(IOException e){
                        if(!licenseSocket.isClosed()){
                            close();
                        }
                        throw e;
                    }
                    System.out.println("at end of request client info");
                    break;
                }
                // Any header other than RequestClientInfo ends the handshake with an error after
                // closing the connection.
                default:
                    if(!licenseSocket.isClosed()){
                        close();
                    }
                    throw new Exception("Unrecognized received headerMessage in initialize socket communication: " + headerMessage);
            }
        }
    }

    /**
     * Requests a license from the license server
     * @throws IOException
     * @throws Exception
     */
    public static void requestLicense() throws IOException, Exception{
        // Precondition: connect must have run.
        if(licenseSocket == null){
            throw new Exception("No license server connection was open!");
        }
        boolean bLicenseRequested = false;

        //start request for license
        try{
            System.out.println("sending request license");
            // Opens the exchange. If this write fails, the stored license is cleared so no stale
            // license stays in URI_License.
            licenseSocket.socketWrite(LicenseSocket.SocketHeaderMessages.RequestLicense);
        } catch(IOException e){
            URI_License.setLicense(null);
            close();
            throw e;
        }

        // The server may send RequestLicenseRequest any number of times before one of the final
        // headers, NoLicenseAvailable or SendLicense. Each pass answers a single header.
        while(!bLicenseRequested){
            System.out.println("at start of while");
            LicenseSocket.SocketHeaderMessages headerMessage = null;
            try{
                Object objReaded = licenseSocket.socketRead();
                if(!(objReaded instanceof LicenseSocket.SocketHeaderMessages)){
                    throw new Exception("Incorrect socket header message received: " + headerMessage);
                }
                headerMessage = (LicenseSocket.SocketHeaderMessages)objReaded;
            } catch(IOException e){
                URI_License.setLicense(null);
                if(!licenseSocket.isClosed()){
                    close();
                }
                throw e;
            }
            System.out.println("server sended: " + headerMessage);
            switch(headerMessage){
                // A final outcome with no exception: the method returns normally with no stored
                // license. A caller must check URI_License to tell this case from success.
                case NoLicenseAvailable:
                    System.out.println("no license available returned by server");
                    URI_License.setLicense(null);
                    //last message received so stop loop
                    bLicenseRequested = true;
                    break;
                // Answers with the same serialized request data as the handshake. The loop keeps
                // running and waits for the next header.
                case RequestLicenseRequest:
                {
                    System.out.println("at start request license request");
                    URIBuilderLicenseData licenseReqData = URI_License.makeLicenseRequest();
                    byte[] content = URI_License.convertLicenseClassToByteArray(licenseReqData);
                    try{
                        licenseSocket.socketWrite(LicenseSocket.SocketHeaderMessages.SendLicenseRequest);
                        licenseSocket.socketWrite(content);
                    } catch(IOException e){
                        URI_License.setLicense(null);
                        if(!licenseSocket.isClosed()){
                            close();
                        }
                        throw e;
                    }
                    System.out.println("at end request license request");
                    break;
                }
                // After SendLicense the server sends the license as a byte[] payload; any other
                // type raises an Exception.
                case SendLicense:
                {
                    System.out.println("at start SendLicense");
                    byte[] readed = null;
                    try{
                        Object objReaded = licenseSocket.socketRead();
                        if(objReaded instanceof byte[]){
                            readed = (byte[])objReaded;
                        } else{
                            throw new Exception("Incorrect data type received in requestLicense");
                        }
                    } catch(IOException e){
                        URI_License.setLicense(null);
                        if(!licenseSocket.isClosed()){
                            close();
                        }
                        throw e;
                    }
                    // The payload is deserialized before acknowledging. The acknowledgement is the
                    // LicenseReceived header followed by the licenseId taken from that payload.
                    FloatingLicense floatingLicenseData = URI_License.convertFloatingLicenseByteArrayToClass(readed);
                    //license data received => end loop
                    bLicenseRequested = true;
                    // The acknowledgement is written before local verification. If verification
                    // then fails, the server has still been told the license arrived, while the
                    // client clears it and closes.
                    try{
                        licenseSocket.socketWrite(LicenseSocket.SocketHeaderMessages.LicenseReceived);
                        licenseSocket.socketWrite(floatingLicenseData.licenseForClient.licenseId);
                    } catch(IOException e){
                        URI_License.setLicense(null);
                        if(!licenseSocket.isClosed()){
                            close();
                        }
                        throw e;
                    }
                    //store the received license
                    URI_License.setLicense(floatingLicenseData);
                    //verify the received license
                    try{
                        boolean bValid = URI_License.verifyLicense();
                        if(!bValid){
                            throw new Exception("Received license from server is not valid!");
                        }
                    } catch(Exception e){
                        URI_License.setLicense(null);
                        if(!licenseSocket.isClosed()){
                            close();
                        }
                        throw e;
                    }
                    System.out.println("at end SendLicense");
                    break;
                }
                // An unexpected header clears the license, closes the connection and throws.
                default:
                    URI_License.setLicense(null);
                    if(!licenseSocket.isClosed()){
                        close();
                    }
                    throw new Exception("Unrecognized received headerMessage in request license: " + headerMessage);
            }
        }
    }

    /**
     * Sends a message to the socket server to release this license
     * @throws IOException
     */
    public static void releaseLicense() throws IOException{
        // Has no null check on the socket, so connect must have run. It sends only when
        // URI_License holds a license, and unlike the other operations it reads no reply from the
        // server.
        System.out.println("at start ReleaseLicense");
        if(!URI_License.isNull()){
            licenseSocket.socketWrite(LicenseSocket.SocketHeaderMessages.ReleaseLicense);
            licenseSocket.socketWrite(URI_License.getLicenseId());
        }
        System.out.println("at end ReleaseLicense");
    }

    /**
     * Requests a commute license from the socket for the specified time
     * @param commuteDays number of days to commute the license for
     * @throws IOException
     * @throws Exception
     */
    public static void commuteLicense(int commuteDays) throws IOException, Exception{
        // Precondition: connect must have run.
        if(licenseSocket == null){
            throw new Exception("No license server connection was open!");
        }

        boolean bLicenseRequested = false;
        //start request for commute of the floating license
        try{
            System.out.println("sending requestCommuteLicense");
            licenseSocket.socketWrite(LicenseSocket.SocketHeaderMessages.RequestCommuteLicense);
        } catch(IOException e){
            if(!licenseSocket.isClosed()){
                close();
                throw e;
            }
        }
        // RequestCommuteTime is answered with the expiry time and the loop continues.
        // SendCommutedLicense is the final step that stops the loop.
        while(!bLicenseRequested){
            LicenseSocket.SocketHeaderMessages headerMessage = null;
            try{
                Object objReaded = licenseSocket.socketRead();
                if(!(objReaded instanceof LicenseSocket.SocketHeaderMessages)){
                    throw new Exception("Incorrect socket header message received: " + headerMessage);
                }
                headerMessage = (LicenseSocket.SocketHeaderMessages)objReaded;
            } catch(IOException e){
                if(!licenseSocket.isClosed()){
                    close();
                    throw e;
                }
            }
            switch(headerMessage){
                case RequestCommuteTime:
                {
                    System.out.println("at start RequestCommuteTime");
                    // The expiry is now plus commuteDays whole days. Adding to DAY_OF_WEEK shifts
                    // the date like DAY_OF_MONTH: 7 on a Monday at 10:00 gives the next Monday at
                    // 10:00, and a negative count moves back in time.
                    Calendar commuteUntilDate = Calendar.getInstance();
                    commuteUntilDate.add(Calendar.DAY_OF_WEEK, commuteDays);
                    Date commuteUntil = commuteUntilDate.getTime();
                    System.out.println("sending to server commute until: " + commuteUntil.toString());
                    try{
                        licenseSocket.socketWrite(LicenseSocket.SocketHeaderMessages.SendCommuteTime);
                        // Sent as a long count of milliseconds since the epoch, taken from
                        // Date.getTime, not as a Date object.
                        licenseSocket.socketWrite(commuteUntil.getTime());
                    } catch(IOException e){
                        if(!licenseSocket.isClosed()){
                            close();
                            throw e;
                        }
                    }
                    System.out.println("at end RequestCommuteTime");
                    break;
                }
                case SendCommutedLicense:
                {
                    System.out.println("at start SendCommutedLicense");
                    // The commuted license follows the SendCommutedLicense header as a byte[]
                    // payload.
                    byte[] readed = null;
                    try{
                        //receive commuted license
                        Object objReaded = licenseSocket.socketRead();
                        if(objReaded instanceof byte[]){
                            readed = (byte[])objReaded;
                        } else{
                            throw new Exception("Incorrect data type received in commuteLicense");
                        }
                    } catch(IOException e){
                        if(!licenseSocket.isClosed()){
                            close();
                            throw e;
                        }
                    }
                    //set commute time and store in local machine
                    try{
                        CommutedLicense commutedLicenseBundle = URI_License.convertCommutedLicenseByteArrayToClass(readed);
                        URI_License.storeCommutedLicense(commutedLicenseBundle);
                    } catch(Exception e){
                        URI_License.deleteCommutedLicenseFiles();
                        if(!licenseSocket.isClosed()){
                            close();
                            throw e;
                        }
                    }
                    //try to load the commuted situation => send confirmation that commuted license was received corectly
                    try{
                        URI_License.loadCommutedLicense();
                        System.out.println("returned commuted until date: " + URI_License.getCommutedDateAsString());
                        String licenseIdCommutedReceived = URI_License.getLicenseId();
                        licenseSocket.socketWrite(LicenseSocket.SocketHeaderMessages.CommutedLicenseReceived);
                        licenseSocket.socketWrite(licenseIdCommutedReceived);
                        //stop loop
                        bLicenseRequested = true;
                    } catch(Exception e){
                        URI_License.deleteCommutedLicenseFiles();
                        if(!licenseSocket.isClosed()){
                            close();
                            throw e;
                        }
                    }
                    System.out.println("at end SendCommutedLicense");
                    break;
                }
                // An unexpected header closes the connection and throws.
                default:
                    if(!licenseSocket.isClosed()){
                        close();
                    }
                    throw new Exception("Unrecognized received headerMessage in request commute license: " + headerMessage);
            }
        }
    }

    /**
     * Sends a message to the socket server to release this commuted license
     * @throws IOException
     * @throws Exception
     */
    public static void releaseCommutedLicense() throws IOException, Exception{
        // Precondition: connect must have run.
        if(licenseSocket == null){
            throw new Exception("No license server connection was open!");
        }
        CommutedLicense commutedLicenseBundle = null;
        try{
            // Reads the commuted license from local storage. The catch only rethrows, so an
            // IOException reaches the caller while the socket stays open.
            commutedLicenseBundle = URI_License.getCommutedLicense();
        } catch(IOException e){
            throw e;
        }

        // The whole stored bundle is serialized and sent back after the ReleaseCommutedLicense
        // header, in that order.
        byte[] contentCommutedLicense = URI_License.convertCommutedLicenseClassToByteArray(commutedLicenseBundle);
        boolean bLicenseReleased = false;
        try{
            System.out.println("sending release commutedLicense");
            licenseSocket.socketWrite(LicenseSocket.SocketHeaderMessages.ReleaseCommutedLicense);
            licenseSocket.socketWrite(contentCommutedLicense);
        } catch(IOException e){
            System.out.println("in IO catch case of sending release commuted license");
            if(!licenseSocket.isClosed()){
                close();
            }
            throw e;
        }
        //listen for response
        while(!bLicenseReleased){
            LicenseSocket.SocketHeaderMessages headerMessage = null;
            try{
                Object objReaded = licenseSocket.socketRead();
                if(!(objReaded instanceof LicenseSocket.SocketHeaderMessages)){
                    throw new Exception("Incorrect socket header message received: " + headerMessage);
                }
                headerMessage = (LicenseSocket.SocketHeaderMessages)objReaded;
            } catch(IOException e){
                System.out.println("in IO catch case of listening for response");
                if(!licenseSocket.isClosed()){
                    close();
                }
                throw e;
            }
            switch(headerMessage){
                case CommutedLicenseReceived:
                {
                    System.out.println("at start CommutedLicenseReceived");
                    String licenseId = null;
                    try{
                        //receive license id
                        Object objReaded = licenseSocket.socketRead();
                        if(objReaded instanceof String){
                            licenseId = (String)objReaded;
                        } else{
                            throw new Exception("Incorrect data type received in releaseCommutedLicense check");
                        }
                    } catch(IOException e){
                        System.out.println("in catch case commutedLicenseReceived");
                        if(!licenseSocket.isClosed()){
                            close();
                        }

                        throw e;
                    }
                    // licenseId cannot be null here, because the instanceof check passed. A
                    // mismatch with the local id throws without closing the connection, and this
                    // method deletes no local files.
                    if(licenseId.equals(URI_License.getLicenseId())){
                        //release commute case was handled correctly
                        bLicenseReleased = true;
                        System.out.println("at end CommutedLicenseReceived");
                    } else{
                        throw new Exception("Server received incorrect license id. Received license id: " + licenseId);
                    }
                    break;
                }
                default:
                    System.out.println("in default case release commuted license");
                    if(!licenseSocket.isClosed()){
                        close();
                    }
                    throw new Exception("Unrecognized received headerMessage in release commuted license: " + headerMessage);
            }
        }
    }
}
