package com.ixdelix.hud.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ixdelix.hud.entries.HUDMessage;
import com.ixdelix.hud.typeobject.CRC16;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProtocolRulesTest {

    private static HUDMessage message(String code, String body) {
        HUDMessage m = new HUDMessage();
        m.setMsgVersion((byte) 1);
        m.setMsgType((byte) 1);
        m.setMsgCode(code);
        m.setMsgBody(body);
        return m;
    }

    @Test
    public void textFrameCountsItsUtf8BodyWithCrlf() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HUDMessageUtil.sendMessage(out, message("0104", "銀座 St"));
        byte[] frame = out.toByteArray();
        byte[] body = "銀座 St\r\n".getBytes(StandardCharsets.UTF_8);
        assertEquals(1, frame[0]);
        assertEquals(1, frame[1]);
        assertEquals("0104" + String.format("%04d", body.length), new String(frame, 2, 8, StandardCharsets.US_ASCII));
        assertArrayEquals(body, Arrays.copyOfRange(frame, 10, frame.length));
    }

    @Test
    public void dataFrameCarriesPayloadThenCrcLowByteFirstThenCrlf() throws Exception {
        byte[] payload = new byte[512];
        for (int i = 0; i < payload.length; i++)
            payload[i] = (byte) (i * 7);
        HUDMessage m = message("0129", "");
        m.setMsgType((byte) 3);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HUDMessageUtil.sendFileData(out, m, payload, 300);
        byte[] frame = out.toByteArray();
        assertEquals(3, frame[1]);
        assertEquals("01290304", new String(frame, 2, 8, StandardCharsets.US_ASCII));
        int crc = CRC16.calcCrc16(Arrays.copyOf(payload, 300));
        assertEquals(crc & 0xff, frame[310] & 0xff);
        assertEquals(crc >> 8, frame[311] & 0xff);
        assertEquals("\r\n", new String(frame, 312, 2, StandardCharsets.US_ASCII));
        assertEquals(314, frame.length);
    }

    @Test
    public void crc16IsModbus() {
        assertEquals(0x4B37, CRC16.calcCrc16("123456789".getBytes(StandardCharsets.US_ASCII)));
        assertEquals(0xFFFF, CRC16.calcCrc16(new byte[0]));
    }

    @Test
    public void eachAckCountsForTheRequestItAnswers() {
        CommandResponseManager acks = CommandResponseManager.getInstance();
        for (String request : new String[]{"0102", "0104", "0114", "0127"})
            acks.resetResponseFlag(request);
        acks.setResponseFlag("0302", "3");
        acks.setResponseFlag("0372");
        assertTrue(acks.isResponsed("0104"));
        assertFalse(acks.isResponsed("0102"));
        assertTrue(acks.isResponsed("0114"));
        assertFalse(acks.isResponsed("0127"));
        acks.resetResponseFlag("0114");
        assertFalse(acks.isResponsed("0114"));
    }

    @Test
    public void firmwareHeadAndTailFrames() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HUDMessageUtil.sendfilehead(out, "0128", "2.1;1300;OBD.bin;1");
        HUDMessageUtil.sendfiletail(out);
        assertEquals("\u0001\u000101280020" + "2.1;1300;OBD.bin;1\r\n" + "\u0001\u000101380005EOT\r\n",
                new String(out.toByteArray(), StandardCharsets.US_ASCII));
        // a link that drops while a frame goes out is told to the sender
        java.io.OutputStream lost = new java.io.OutputStream() {
            @Override
            public void write(int b) throws java.io.IOException {
                throw new java.io.IOException("link lost");
            }
        };
        HUDMessage chunk = new HUDMessage();
        chunk.setMsgCode("0129");
        assertThrows(java.io.IOException.class, () -> HUDMessageUtil.sendfilehead(lost, "0128", "2.1;1300;OBD.bin;1"));
        assertThrows(java.io.IOException.class, () -> HUDMessageUtil.sendFileData(lost, chunk, new byte[512], 512));
        assertThrows(java.io.IOException.class, () -> HUDMessageUtil.sendMessagesubject(lost, chunk, new byte[512], 512));
        assertThrows(java.io.IOException.class, () -> HUDMessageUtil.sendfiletail(lost));
    }
}
