package com.galvonex.network;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * 描述：HTTP DNS接口
 *
 */
public interface HttpDns {

    /**
     * Retrieves the IP addresses of {@code hostname}, in the order they will be attempted by HTTP
     * clients. If a connection to an address fails, clients typically attempt the next address in
     * the returned list.
     *
     * @param hostname non-null; the host identifier to resolve into an address
     * @return non-null; the list of addresses
     * @throws UnknownHostException if no address is found for {@code hostname}
     */
    List<InetAddress> lookup(String hostname) throws UnknownHostException;

}
