package com.pt.update;

import static org.junit.Assert.assertEquals;

import com.pt.autool.Host;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateMessageTest {
    /** The frame: EE 20, length, its complement, payload (command low byte first), 16-bit sum. */
    @Test
    public void framesTheVehicleCodeRequestAndEncodesItForTheUrl() {
        UpdateMessage msg = new UpdateMessage();
        msg.makeGetVehicleCodeTableMsg();
        List<Byte> frame = msg.getMessage();
        int sum = 0xEE + 0x20 + 0x02 + 0xFD + 0xFF + 0x07 + 0x01;
        assertEquals(Arrays.asList((byte) 0xEE, (byte) 0x20, (byte) 2, (byte) 0, (byte) 0xFD, (byte) 0xFF,
                (byte) 7, (byte) 1, (byte) (sum & 0xff), (byte) (sum >> 8)), frame);
        assertEquals(10, msg.getMessageLength());
        // a zero byte travels as %FF%FF%FF%FF, any other as %xx
        assertEquals("%ee%20%02%FF%FF%FF%FF%fd%ff%07%01%" + String.format("%02x", sum & 0xff) + "%"
                + String.format("%02x", sum >> 8), new UpdataMain().getHttpRequest(msg));
    }

    /** A payload that doesn't fit the 4 KiB frame gives length 0, so nothing is sent. */
    @Test
    public void refusesAPayloadOverTheFrameLimit() {
        UpdateMessage msg = new UpdateMessage();
        StringBuilder flag = new StringBuilder();
        for (int i = 0; i < UpdateMessage.MAX_MESSAGE_LENGTH; i++) flag.append('a');
        msg.makeUIversionMsg(flag.toString());
        msg.getMessage();
        assertEquals(0, msg.getMessageLength());
    }

    /** A reply with an empty body (the server's 404 here) is a failed request, not a crash. */
    @Test
    public void takesAnEmptyReplyAsAFailedRequest() throws Exception {
        Host.servers();
        UpdateMessage msg = new UpdateMessage();
        msg.makeGetVehicleCodeTableMsg();
        UpdataMain main = new UpdataMain();
        assertEquals(-1, main.updateRequestOnce("http://dll.vendor.example/none", msg, main.new MSG_RESPONSE()));
    }
}
