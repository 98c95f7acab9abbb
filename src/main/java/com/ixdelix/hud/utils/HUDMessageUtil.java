/*
 * Builds binary frames for a HUD link and writes them to a caller's OutputStream, flushing after
 * each frame. Every frame starts with a 10-byte header: a version byte, a type byte, the first
 * four characters of the message code, and the length as four ASCII decimal digits. The text
 * senders (sendMessage, sendfilehead, sendfiletail) follow the header with the UTF-8 body only.
 * The binary senders (sendImageMessage, sendMessagesubject, sendFileData) add a two-byte CRC16,
 * low byte first, then CR LF, and their length counts those four extra bytes. The static flag
 * MwmApplication.isSendHUDFirmware is shared state: sendMessagesubject sets it to true, and
 * sendMessage and sendImageMessage send nothing while it stays true.
 */
package com.ixdelix.hud.utils;

import com.lorbezo.maps.MwmApplication;
import com.ixdelix.hud.entries.HUDMessage;
import com.ixdelix.hud.enums.HUDMsgCodes;
import com.ixdelix.hud.typeobject.CRC16;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HUDMessageUtil {

    // 获取当前时间
    public static String getFormattedCurrentTime() {
        // A new formatter is made on each call, giving hour:minute followed by year/month/day in
        // the default time zone.
        DateFormat df = new SimpleDateFormat("HH:mm yyyy/MM/dd");
        return df.format(new Date());
    }

    /**
     * 发送消息
     */
    public static void sendMessage(OutputStream os, HUDMessage hudMessage) throws IOException {
        // Ordinary messages are dropped while the firmware flag is set; nothing is queued and no
        // error is raised.
        if (MwmApplication.isSendHUDFirmware == false) {
            // A null stream or null message makes the call a silent no-op.
            if ((os != null) && (hudMessage != null)) {
                // 发送消息帧
                if (hudMessage.getMsgCode().equals(HUDMsgCodes.NEXT_ROAD_NAME) || hudMessage.getMsgCode().equals(HUDMsgCodes.COMMON_MESSAGE_CODE)) {
                    // Only road-name and common messages are echoed to standard output before
                    // sending.
                    System.out.println("Send msg to HUD:消息类型 " + (int) hudMessage.getMsgType()
                            + "    消息码：" + hudMessage.getMsgCode() + "     消息内容："
                            + hudMessage.getMsgBody());
                }
                // Bytes 0-1 hold the version and type. Bytes 2-5 hold the first four characters of
                // the code, each cast to its low 8 bits, so the code must have at least four
                // characters.
                byte[] MsgHead = new byte[10];
                MsgHead[0] = hudMessage.getMsgVersion();
                MsgHead[1] = hudMessage.getMsgType();
                MsgHead[2] = (byte) hudMessage.getMsgCode().charAt(0);
                MsgHead[3] = (byte) hudMessage.getMsgCode().charAt(1);
                MsgHead[4] = (byte) hudMessage.getMsgCode().charAt(2);
                MsgHead[5] = (byte) hudMessage.getMsgCode().charAt(3);

                if (hudMessage.getMsgCode().equals(HUDMsgCodes.IN_SMS_INFO)) {
                }

                // The length counts UTF-8 bytes, not characters: a two-character Chinese body
                // encodes to 6 bytes. The body must be non-null.
                byte[] databytes = hudMessage.getMsgBody().getBytes("utf-8");
                int dataByteLen = databytes.length;
                // %04d zero-pads to four digits, so 6 becomes "0006" and 37 becomes "0037"; these
                // characters fill bytes 6-9.
                String lenStr = String.format("%04d", dataByteLen);
                MsgHead[6] = (byte) lenStr.charAt(0);
                MsgHead[7] = (byte) lenStr.charAt(1);
                MsgHead[8] = (byte) lenStr.charAt(2);
                MsgHead[9] = (byte) lenStr.charAt(3);
                // The frame is the header plus the body, with no CRC or trailer, so a 37-byte body
                // gives a 47-byte frame.
                byte[] combinedData = new byte[MsgHead.length + dataByteLen];
                //添加帧头
                System.arraycopy(MsgHead, 0, combinedData, 0, MsgHead.length);
                //添加帧内容
                System.arraycopy(databytes, 0, combinedData, MsgHead.length, dataByteLen);
                // The whole frame goes to the stream in one write and is then flushed;
                // IOExceptions reach the caller unwrapped.
                os.write(combinedData);
                os.flush();
            }
        }
    }

    /**
     * 发送消息数据类型
     */
    public static void sendImageMessage(OutputStream os, HUDMessage hudMessage, byte[] databytess, int size) throws Exception {

        // Like sendMessage, this is skipped while the firmware flag is set, and a null stream or
        // message sends nothing.
        if (MwmApplication.isSendHUDFirmware == false) {
            if ((os != null) && (hudMessage != null)) {
                // 发送消息帧
                byte[] MsgHead = new byte[10];
                MsgHead[0] = hudMessage.getMsgVersion();
                MsgHead[1] = hudMessage.getMsgType();
                MsgHead[2] = (byte) hudMessage.getMsgCode().charAt(0);
                MsgHead[3] = (byte) hudMessage.getMsgCode().charAt(1);
                MsgHead[4] = (byte) hudMessage.getMsgCode().charAt(2);
                MsgHead[5] = (byte) hudMessage.getMsgCode().charAt(3);
                // Only the first size bytes of databytess are framed; a size larger than the array
                // throws ArrayIndexOutOfBoundsException.
                byte[] databytes = new byte[size];
                for (int i = 0; i < size; i++) {
                    databytes[i] = databytess[i];
                }
                int dataByteLen = size;
                // The header length counts the payload plus 2 CRC bytes plus CR LF, so size 100 is
                // sent as "0104".
                int dataByteLen1 = size + 4;
                String lenStr = String.format("%04d", dataByteLen1);
                MsgHead[6] = (byte) lenStr.charAt(0);
                MsgHead[7] = (byte) lenStr.charAt(1);
                MsgHead[8] = (byte) lenStr.charAt(2);
                MsgHead[9] = (byte) lenStr.charAt(3);
                // The CRC covers only the payload, not the header.
                int CRCcode = CRC16.calcCrc16(databytes);
                byte[] VerifyCode = new byte[2];
                // The CRC is stored low byte first, so 0x1234 is sent as 0x34 then 0x12.
                VerifyCode[0] = (byte) (CRCcode & 0xff);
                VerifyCode[1] = (byte) (CRCcode >> 8 & 0xff);
                // The layout is 10 header bytes, size payload bytes, 2 CRC bytes, then CR and LF,
                // so size 100 makes a 114-byte frame.
                byte[] combinedData = new byte[MsgHead.length + dataByteLen + 4];
                //添加帧头
                System.arraycopy(MsgHead, 0, combinedData, 0,
                        MsgHead.length);
                //添加帧内容
                System.arraycopy(databytes, 0, combinedData,
                        MsgHead.length, dataByteLen);
                //添加CRC验证码
                System.arraycopy(VerifyCode, 0, combinedData,
                        MsgHead.length + dataByteLen, 2);
                byte[] end = "\r\n".getBytes();
                // The trailer fills the last two slots, CR at offset 10+size+2 and LF at
                // 10+size+3, so the order of these two assignments does not matter.
                combinedData[MsgHead.length + dataByteLen + 3] = end[1];
                combinedData[MsgHead.length + dataByteLen + 2] = end[0];
                os.write(combinedData);
                os.flush();

            }
        }


    }

    /**
     * 发送Messagesubject  消息类型数据
     */
    public static void sendMessagesubject(OutputStream os, HUDMessage hudMessage, byte[] databytess, int size) throws IOException {
        try {
            // Setting the shared flag before building the frame turns on firmware mode, so the
            // check below passes and later sendMessage and sendImageMessage calls send nothing;
            // this class only ever sets the flag to true.
            MwmApplication.isSendHUDFirmware = true;
            if (MwmApplication.isSendHUDFirmware == true) {
                if ((os != null) && (hudMessage != null)) {
                    // 发送消息帧
                    byte[] MsgHead = new byte[10];
                    MsgHead[0] = hudMessage.getMsgVersion();
                    MsgHead[1] = hudMessage.getMsgType();
                    MsgHead[2] = (byte) hudMessage.getMsgCode().charAt(0);
                    MsgHead[3] = (byte) hudMessage.getMsgCode().charAt(1);
                    MsgHead[4] = (byte) hudMessage.getMsgCode().charAt(2);
                    MsgHead[5] = (byte) hudMessage.getMsgCode().charAt(3);
                    // Framing matches sendImageMessage: the first size bytes, length size+4, a CRC
                    // of the payload stored low byte first, then CR LF.
                    byte[] databytes = new byte[size];
                    for (int i = 0; i < size; i++) {
                        databytes[i] = databytess[i];
                    }
                    int dataByteLen = size;
                    int dataByteLen1 = size + 4;
                    String lenStr = String.format("%04d", dataByteLen1);
                    MsgHead[6] = (byte) lenStr.charAt(0);
                    MsgHead[7] = (byte) lenStr.charAt(1);
                    MsgHead[8] = (byte) lenStr.charAt(2);
                    MsgHead[9] = (byte) lenStr.charAt(3);
                    int CRCcode = CRC16.calcCrc16(databytes);
                    byte[] VerifyCode = new byte[2];
                    VerifyCode[0] = (byte) (CRCcode & 0xff);
                    VerifyCode[1] = (byte) (CRCcode >> 8 & 0xff);

                    byte[] combinedData = new byte[MsgHead.length + dataByteLen + 4];
                    //添加帧头
                    System.arraycopy(MsgHead, 0, combinedData, 0,
                            MsgHead.length);
                    //添加帧内容
                    System.arraycopy(databytes, 0, combinedData,
                            MsgHead.length, dataByteLen);
                    //添加CRC验证码
                    System.arraycopy(VerifyCode, 0, combinedData,
                            MsgHead.length + dataByteLen, 2);
                    byte[] end = "\r\n".getBytes();//帧尾 \r\n
                    combinedData[MsgHead.length + dataByteLen + 3] = end[1];
                    combinedData[MsgHead.length + dataByteLen + 2] = end[0];
                    os.write(combinedData);
                    os.flush();

                }
            }
        }catch (Exception e){
            // Any failure, including an out-of-range size, is rethrown wrapped in an IOException,
            // and the flag stays true in that case.
            throw new IOException(e);
        }

    }

    /**
     * 发送数据
     */
    public static void sendFileData(OutputStream os, HUDMessage hudMessage, byte[] databytes, int size) throws IOException {
        // This method is not gated by the firmware flag, so it can send while sendMessage is
        // blocked; a null stream or message sends nothing.
        if ((os != null) && (hudMessage != null)) {
            try {
                byte[] MsgHead = new byte[10];
                MsgHead[0] = hudMessage.getMsgVersion();
                MsgHead[1] = hudMessage.getMsgType();
                MsgHead[2] = (byte) hudMessage.getMsgCode().charAt(0);
                MsgHead[3] = (byte) hudMessage.getMsgCode().charAt(1);
                MsgHead[4] = (byte) hudMessage.getMsgCode().charAt(2);
                MsgHead[5] = (byte) hudMessage.getMsgCode().charAt(3);
                int dataByteLen = size;
                // As with image frames, the length counts the payload plus four trailer bytes, so
                // size 512 gives "0516".
                String lenStr = String.format("%04d", size + 4);
                MsgHead[6] = (byte) lenStr.charAt(0);
                MsgHead[7] = (byte) lenStr.charAt(1);
                MsgHead[8] = (byte) lenStr.charAt(2);
                MsgHead[9] = (byte) lenStr.charAt(3);
                int CRCcode;
                // For a size below 512 the CRC is computed over a copy of the first size bytes; at
                // 512 or more it is computed over the whole databytes array as passed.
                if (size < 512) {
                    byte[] newdatabytes = new byte[size];
                    for (int i = 0; i < size; i++) {
                        newdatabytes[i] = databytes[i];
                    }
                    CRCcode = CRC16.calcCrc16(newdatabytes);
                } else {
                    CRCcode = CRC16.calcCrc16(databytes);
                }
                byte[] VerifyCode = new byte[2];
                VerifyCode[0] = (byte) (CRCcode & 0xff);
                VerifyCode[1] = (byte) (CRCcode >> 8 & 0xff);

                // Only the first size bytes of databytes are copied into the frame, after the
                // 10-byte header.
                byte[] combinedData = new byte[MsgHead.length + dataByteLen + 4];
                //添加帧头
                System.arraycopy(MsgHead, 0, combinedData, 0,
                        MsgHead.length);
                //添加帧内容
                System.arraycopy(databytes, 0, combinedData,
                        MsgHead.length, dataByteLen);
                //添加CRC验证码
                System.arraycopy(VerifyCode, 0, combinedData,
                        MsgHead.length + dataByteLen, 2);
                byte[] end = "\r\n".getBytes();//帧尾 \r\n
                combinedData[MsgHead.length + dataByteLen + 3] = end[1];
                combinedData[MsgHead.length + dataByteLen + 2] = end[0];
                os.write(combinedData);
                os.flush();

            }catch (Exception e){
                // Any exception, including an array-bounds error, reaches the caller as an
                // IOException.
                throw new IOException(e);
            }
        }
    }

    /**
     * 发送FileHead
     */
    public static void sendfilehead(OutputStream os, String msgCode, String msgBody) throws IOException {
        // This sends a version 1, type 1 frame with a UTF-8 body and no CRC or trailer. It is not
        // gated by isSendHUDFirmware, and its errors reach the caller.
        HUDMessage hudMsg = new HUDMessage();
        hudMsg.setMsgVersion((byte) 1);
        hudMsg.setMsgType((byte) 1);
        // msgCode must have at least four characters; only the first four go into the header.
        hudMsg.setMsgCode(msgCode);
        hudMsg.setMsgBody(msgBody);
        if ((os != null) && (hudMsg != null)) {
            // 发送消息头
            byte[] MsgHead = new byte[10];
            MsgHead[0] = hudMsg.getMsgVersion();
            MsgHead[1] = hudMsg.getMsgType();
            MsgHead[2] = (byte) hudMsg.getMsgCode().charAt(0);
            MsgHead[3] = (byte) hudMsg.getMsgCode().charAt(1);
            MsgHead[4] = (byte) hudMsg.getMsgCode().charAt(2);
            MsgHead[5] = (byte) hudMsg.getMsgCode().charAt(3);
            try {
                byte[] databytes = hudMsg.getMsgBody().getBytes("utf-8");
                int dataByteLen = databytes.length;
                // The length is the UTF-8 byte count of the body, zero-padded to four digits.
                String lenStr = String.format("%04d", dataByteLen);
                MsgHead[6] = (byte) lenStr.charAt(0);
                MsgHead[7] = (byte) lenStr.charAt(1);
                MsgHead[8] = (byte) lenStr.charAt(2);
                MsgHead[9] = (byte) lenStr.charAt(3);
                byte[] combinedData = new byte[MsgHead.length + dataByteLen];
                //添加帧头
                System.arraycopy(MsgHead, 0, combinedData, 0, MsgHead.length);
                //添加帧内容
                System.arraycopy(databytes, 0, combinedData, MsgHead.length, dataByteLen);
                os.write(combinedData);
                os.flush();
            }catch (Exception e){
                throw new IOException(e);
            }

        }
    }

    /**
     * 发送filetail
     */
    public static void sendfiletail(OutputStream os) throws IOException {
        // Builds the end-of-file frame: version 1, type 1, code SEND_FIRMWARE_FILE_END and body
        // "EOT".
        HUDMessage hudMsg = new HUDMessage();
        hudMsg.setMsgVersion((byte) 1);
        hudMsg.setMsgType((byte) 1);
        hudMsg.setMsgCode(HUDMsgCodes.SEND_FIRMWARE_FILE_END);
        hudMsg.setMsgBody("EOT");
        // Like sendfilehead, this method is not gated by the firmware flag and does not clear it.
        if ((os != null) && (hudMsg != null)) {
            // 发送消息头
            byte[] MsgHead = new byte[10];
            MsgHead[0] = hudMsg.getMsgVersion();
            MsgHead[1] = hudMsg.getMsgType();
            MsgHead[2] = (byte) hudMsg.getMsgCode().charAt(0);
            MsgHead[3] = (byte) hudMsg.getMsgCode().charAt(1);
            MsgHead[4] = (byte) hudMsg.getMsgCode().charAt(2);
            MsgHead[5] = (byte) hudMsg.getMsgCode().charAt(3);
            try {
                byte[] databytes = hudMsg.getMsgBody().getBytes("utf-8");
                int dataByteLen = databytes.length;
                // "EOT" is 3 UTF-8 bytes, so the length field is "0003" and the whole frame is 13
                // bytes, with no CRC or trailer.
                String lenStr = String.format("%04d", dataByteLen);
                MsgHead[6] = (byte) lenStr.charAt(0);
                MsgHead[7] = (byte) lenStr.charAt(1);
                MsgHead[8] = (byte) lenStr.charAt(2);
                MsgHead[9] = (byte) lenStr.charAt(3);
                byte[] combinedData = new byte[MsgHead.length + dataByteLen];
                //添加帧头
                System.arraycopy(MsgHead, 0, combinedData, 0, MsgHead.length);
                //添加帧内容
                System.arraycopy(databytes, 0, combinedData, MsgHead.length, dataByteLen);
                os.write(combinedData);
                os.flush();
            }catch (Exception e){
                throw new IOException(e);
            }

        }
    }


}
