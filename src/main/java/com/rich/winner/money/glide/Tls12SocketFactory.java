/*
 * An SSLSocketFactory decorator: every createSocket overload delegates to the wrapped factory and
 * then limits the resulting SSL socket to the TLSv1.2 protocol. Cipher suite queries pass straight
 * through to the delegate unchanged.
 */
package com.rich.winner.money.glide;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Tls12SocketFactory extends SSLSocketFactory {

    /**
     * The only protocol enabled on each created SSL socket; setEnabledProtocols replaces the
     * socket's list rather than adding to it.
     */
    private static final String [] TLS_PROTOCOLS = {"TLSv1.2"};

    final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory base) {
        this.delegate = base;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the existing socket s; autoClose decides whether closing the SSL socket
        // also closes s.
        return upgradeSocket(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return upgradeSocket(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return upgradeSocket(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return upgradeSocket(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return upgradeSocket(delegate.createSocket(address, port, localAddress, localPort));
    }


    /**
     * Sockets that are not SSLSockets are returned unchanged. If the platform lacks TLSv1.2,
     * setEnabledProtocols throws IllegalArgumentException, which propagates to whoever asked for
     * the socket.
     */
    private Socket upgradeSocket(Socket s) {
        if (s instanceof SSLSocket) {
            ((SSLSocket) s).setEnabledProtocols(TLS_PROTOCOLS);
        }
        return s;
    }
}
