/*
 * Declares connection lifecycle and messaging operations, each taking a Connection and, except
 * close and connect, a Session.
 */
package transport;

import session.Session;

public interface Transport {

    void sendMessage(Connection connection, Session session);

    void sendResponse(Connection connection, Session session);

    void close(Connection connection);

    void receive(Connection connection, Session session);

    void connect(Connection connection);

}
