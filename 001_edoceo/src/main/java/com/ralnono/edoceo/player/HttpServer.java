package com.ralnono.edoceo.player;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * Multi-threaded HTTP server.
 *
 * Server starts as ServerSocket and waits for request from user. It declares the inut and output streams which will be used to
 * read/write to port, then newListener().
 *
 * newListener() starts listening thread as soon as new request for server socket arrives. When run() is executed, listening threar
 * immediately sets off a new one by newListener(), to make sure that server is listening all the time. After that it invokes getBytes() and
 * writes msgLength/Content-Type + a blank line + result from getBytes() to OutputStream, which is read then by remote host.
 */
public abstract class HttpServer implements Runnable {
    private ServerSocket server = null;
    private int port;

    /**
     * Construct a server on the given port.
     */
    protected HttpServer(int port) throws IOException {
        this.port = port;
        server = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
        newListener();
    }

    /*
     * Start the server.
     */
    public void startServer() throws IOException {
        if (server == null) {
            server = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
            System.out.println(Resources.getText("listening.on.port") + port);
            newListener();
        }
    }

    /*
     * Stop the server.
     */
    public void stopServer() throws IOException {
        if (server != null) {
            server.close();
        }
        server = null;
        System.out.println(Resources.getText("server.stopped"));
    }

    /**
     * Method invoked during reception of communication.
     */
    public abstract byte[] getBytes(InputStream in, StringBuffer contentType) throws IOException;

    /*
     * Create a socket connection to talk to the client.
     */
    public void run() {
        Socket receiveSocket;
        ServerSocket listenSocket = server;
        if (listenSocket == null) {
            return;
        }
        try {
            receiveSocket = listenSocket.accept();
        } catch (IOException e) {
            if (e.getMessage().toLowerCase().indexOf("socket closed") == -1) {
                System.out.println(Resources.getText("server.died", new String[]{e.getMessage()}));
                e.printStackTrace();
            }
            return;
        }
        newListener();

        try {
            DataOutputStream out = new DataOutputStream(receiveSocket.getOutputStream());
            try {
                InputStream in = receiveSocket.getInputStream();
                StringBuffer contentType = new StringBuffer();
                byte[] bytecodes = getBytes(in, contentType);
                if (bytecodes.length <= 0) {
                    return;
                }
                try {
                    out.writeBytes("HTTP/1.1 200 OK\r\n");
                    out.writeBytes("Content-Length: " + bytecodes.length + "\r\n");
                    out.writeBytes("Content-Type: " + contentType.toString() + "\r\n\r\n");
                    out.write(bytecodes);
                    out.flush();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            } catch (SocketException e) {
                // socket errors are ignored, the socket is closed below
            } catch (IOException ie) {
                ie.printStackTrace();
                out.writeBytes("HTTP/1.0 400 " + ie.getMessage() + "\r\n");
                out.writeBytes("Content-Type: text/html\r\n\r\n");
                out.flush();
            }
        } catch (IOException ex) {
            System.out.println("EXCEPTION - HttpServer.run() - error writing response: " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            try {
                receiveSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /*
     * Constructs a new server thread to listen for clients.
     */
    private void newListener() {
        (new Thread(this)).start();
    }

}
