// Stand-in for the phone's SMS service: MicroEmulator's Connector opens "sms://<number>" with this class.
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {
    /** The billed purchase number (GameState's purchase number). */
    public static final String BILLED_NUMBER = "10660001";

    /** Whether the purchase is paid; only tests set it. */
    public static boolean paid;

    private String number;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        number = name.substring(name.indexOf("//") + 2);
        return this;
    }

    public Message newMessage(String type) {
        return new Text(number);
    }

    /**
     * Unlike a JSR 120 connection, whose send transmits the message, this one only prints it, and
     * it throws IOException for the billed number while paid is false.
     */
    public void send(Message msg) throws IOException {
        String to = msg.getAddress();
        if (to.equals(BILLED_NUMBER) && !paid) {
            throw new IOException("unpaid");
        }
        System.out.println("SMS to " + to + ": " + ((TextMessage) msg).getPayloadText());
    }

    public void close() {
    }

    static final class Text implements TextMessage {
        private final String address;
        private String text;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }

        public String getPayloadText() {
            return text;
        }
    }
}
