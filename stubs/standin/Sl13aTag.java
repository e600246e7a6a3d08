/*
 * Stand-in for an SL13A temperature-logger tag (ISO 15693 / NfcV), a device this machine lacks.
 * It plays the tag side of android.nfc.INfcTag, the service a Tag's NfcV talks through, and
 * answers the frames Sl13a sends ([flags][command][params]) from a memory image: the blocks, the
 * measurement setup, the log state, the calibration bytes and the sensor codes, as raw bytes.
 * It computes nothing the app computes. It is not part of the app: tests and the start command
 * make one and hand its tag() to the app in an NFC discovery intent.
 */
package standin;

import static android.nfc.tech.TagTechnology.NFC_V;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Sl13aTag implements INfcTag {
	/** UID as the tag sends it, least significant byte first. */
	public byte[] uid = {0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, (byte) 0xE0};
	/** Blocks 0..255, 4 bytes each. */
	public final byte[] memory = new byte[256 * 4];
	/** GET MEASUREMENT SETUP payload: start time, limits, log mode, delay (4 bytes each). */
	public byte[] setup = new byte[16];
	/** GET LOG STATE payload: status word, then the four limit counters. */
	public byte[] logState = new byte[8];
	/** GET CALIBRATION DATA payload. */
	public byte[] calibration = new byte[8];
	/** Codes the sensors give now. */
	public int temperatureCode;
	public int batteryCode;
	/** ISO 15693 error code to answer a command with (command byte -> code); -1: the link fails on it. */
	public final Map<Integer, Integer> errors = new HashMap<Integer, Integer>();

	/** A tag the system would hand over on discovery, backed by this stand-in. */
	public Tag tag() {
		Bundle extras = new Bundle();
		extras.putByte(NfcV.EXTRA_RESP_FLAGS, (byte) 0);
		extras.putByte(NfcV.EXTRA_DSFID, (byte) 0);
		Tag tag = new Tag(uid, new int[] {NFC_V}, new Bundle[] {extras}, 1, 1L, this);
		// Robolectric's NfcV.connect() only flags itself connected; the platform's would also
		// mark NfcV as the tag's connected technology, which transceive checks.
		tag.setConnectedTechnology(NFC_V);
		return tag;
	}

	/** Sets block n to the 4 given bytes. */
	public void block(int n, byte[] data) {
		System.arraycopy(data, 0, memory, n * 4, 4);
	}

	/** The reply to one request frame. */
	byte[] answer(byte[] frame) {
		int command = frame[1] & 0xFF;
		Integer error = errors.get(command);
		if (error != null) {
			return new byte[] {0x01, error.byteValue()};
		}
		switch (command) {
		case 0x20: // READ SINGLE BLOCK
			return reply(Arrays.copyOfRange(memory, (frame[2] & 0xFF) * 4, (frame[2] & 0xFF) * 4 + 4));
		case 0x23: { // READ MULTIPLE BLOCKS: first block, count - 1
			int first = frame[2] & 0xFF;
			int count = (frame[3] & 0xFF) + 1;
			if (first + count > 256) {
				return new byte[] {0x01, 0x10};
			}
			return reply(Arrays.copyOfRange(memory, first * 4, (first + count) * 4));
		}
		case 0xA3:
			return reply(setup);
		case 0xA6: // SET PASSIVE: logging stops
			logState[0] &= (byte) 0xFE;
			return reply(new byte[0]);
		case 0xA8:
			return reply(logState);
		case 0xA9:
			return reply(calibration);
		case 0xAA:
			return reply(new byte[] {(byte) batteryCode});
		case 0xAD:
			return reply(new byte[] {(byte) temperatureCode, (byte) (temperatureCode >> 8)});
		default:
			return new byte[] {0x01, 0x01}; // command not supported
		}
	}

	private static byte[] reply(byte[] payload) {
		byte[] r = new byte[payload.length + 1];
		System.arraycopy(payload, 0, r, 1, payload.length);
		return r;
	}

	@Override
	public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
		if (Integer.valueOf(-1).equals(errors.get(data[1] & 0xFF))) {
			return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null); // NfcV throws an IOException
		}
		return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, answer(data));
	}

	@Override
	public int connect(int handle, int technology) {
		return 0;
	}

	@Override
	public int reconnect(int handle) {
		return 0;
	}

	@Override
	public int[] getTechList(int handle) {
		return new int[] {NFC_V};
	}

	@Override
	public boolean isNdef(int handle) {
		return false;
	}

	@Override
	public boolean isPresent(int handle) {
		return true;
	}

	@Override
	public NdefMessage ndefRead(int handle) {
		return null;
	}

	@Override
	public int ndefWrite(int handle, NdefMessage msg) {
		return -1;
	}

	@Override
	public int ndefMakeReadOnly(int handle) {
		return -1;
	}

	@Override
	public boolean ndefIsWritable(int handle) {
		return false;
	}

	@Override
	public int formatNdef(int handle, byte[] key) {
		return -1;
	}

	@Override
	public Tag rediscover(int handle) {
		return tag();
	}

	@Override
	public int setTimeout(int technology, int timeout) {
		return 0;
	}

	@Override
	public int getTimeout(int technology) {
		return 0;
	}

	@Override
	public void resetTimeouts() {
	}

	@Override
	public boolean canMakeReadOnly(int ndefType) {
		return false;
	}

	@Override
	public int getMaxTransceiveLength(int technology) {
		return 253;
	}

	@Override
	public boolean getExtendedLengthApdusSupported() {
		return false;
	}

	@Override
	public boolean isTagUpToDate(long cookie) {
		return true;
	}

	@Override
	public IBinder asBinder() {
		return null;
	}
}
