import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public final class PackedResources {
	
	private static int currentPack;
	private static DataInputStream packStream;
	private static int[]      hashes;
	private static byte[][]   entries;
	
	/** Resource references */
	private static boolean loadedRefs = false;
	private static int[] refIds;
	
	static {
		currentPack = -1;
	}
	
	/** Returns resource bytes by id; pack 0 is read from a loose .res file (skipping its 4-byte header) */
	public static byte[] getBytesById(int resId) {
		
		if (resId == -1) {
			return null;
		}
		// Ids hold the pack number in the high 16 bits and the entry index in the low 16, so
		// 0x00020003 is entry 3 of pack 2. Pack 0 is read from "<entry>.res" instead.
		int localId = resId & 0xFFFF;
		int packId  = (resId >> 16) & 0xFFFF;
		byte[] data = null;
		try {
			if (packId == 0) {
				data = readResource(localId + ".res", true);
			} else {
				// Only one pack is cached, so alternating between packs reloads each one in full.
				if (currentPack != packId) {
					loadPack(packId);
				}
				data = entries[localId];
			}
		} catch (Exception e) { }
		// Any failure, including an out-of-range entry, yields null.
		return data;
	}
	
	public static byte[] getBytesByName(String name) {
		
		/* Resolve the resource file name to a local resource id */
		int resId = -1;
		int hash = name.hashCode();
		// The references table is checked first. Otherwise only the currently loaded pack is
		// searched, and names are matched solely by String.hashCode.
		int serverRefId = findRefId(hash);
		
		if (serverRefId != -1) {
			resId = serverRefId;
		} else if (currentPack != -1) {
			for (int i = 0; i < hashes.length; i++) {
				if (hashes[i] == hash) {
					resId = currentPack << 16 | i;
					break;
				}
			}
		}
	
		/* Get resource data from local id */
		return resId != -1 ? getBytesById(resId) : null;
	}
	
	public static InputStream openStream(String resName) {
		try {
			// A missing resource throws on skip and falls back to the pack lookup. Only this
			// direct path skips the 4-byte header.
			InputStream stream;
			// Try to get the stream directly from the resource file
			(stream = QuizCanvas.midlet.getClass().getResourceAsStream("/" + resName)).skip(4);
			return stream;
		} catch (Exception exc) {
			// That failed. Let's now try using this resource lib
			try {
				return new ByteArrayInputStream(getBytesByName(resName));
			} catch (Exception excc) {
				// That failed too
				return null;
			}
		}
	}
	
	/** Finds a name hash in the id references table, returning its
	  * local resource id or -1 if not found. */
	private static int findRefId(int hash) {
		/* Load references if not yet loaded */
		if (!loadedRefs) {
			// On failure loadedRefs stays false, so the table is read again on the next lookup.
			try {
				InputStream is = QuizCanvas.midlet.getClass().getResourceAsStream("/ref.bin");
				DataInputStream dis = new DataInputStream(is);
				int count = dis.readInt();
				// Stored as pairs: the name hash at the even index, the resource id right after
				// it.
				refIds = new int[count << 1];
				for (int i = 0; i < count; i++) {
					int n = i << 1;
					refIds[n] = dis.readInt();     // Name hash
					refIds[n + 1] = dis.readInt(); // Local resource id
				}
				dis.close();
				loadedRefs = true;
			} catch (Exception exc) {
				return -1;
			}
		}
		
		/* Loop through ids */
		for (int i = 0; i < refIds.length; i += 2) {
			if (hash == refIds[i]) {
				return refIds[i + 1];
			}
		}
		return -1;
	}
	
	/** Returns resource bytes (raw, no skipping) */
	public static byte[] getBytes(String resFileName) {
		return readResource(resFileName, false);
	}
	
	/** Reads a resource from file */
	private static byte[] readResource(String resFileName, boolean skipInfo) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			InputStream in = QuizCanvas.midlet.getClass().getResourceAsStream("/" + resFileName);
			if (skipInfo) {
				in.skip(4);
			}
			int data;
			while ((data = in.read()) != -1) {
				bos.write(data);
			}
			in.close();
			return bos.toByteArray();
		} catch (Exception exc) {
			return null;
		}
	}
	
	/** Loads a resource pack into memory from file */
	private static void loadPack(int packId) {
		
		/* Unload current pack */
		if (currentPack != -1) {
			currentPack = -1;
			hashes = null;
			entries = null;
			try {
				if (packStream != null) {
					packStream.close();
					packStream = null;
				}
			} catch (Exception e) { }
			// Drops the old pack before the new one is allocated, so both are not held at once.
			System.gc();
		}
		
		/* Load packed resources */
		currentPack = packId;
		packStream = new DataInputStream(QuizCanvas.midlet.getClass().getResourceAsStream("/" + packId + ".pak"));
		try {
			int[] offsets; // Read but not used
			int[] sizes;
			// The header is a signed short count, then a hash, offset and size per entry. Data is
			// read in entry order straight after the header, so the offsets play no part.
			hashes = new int[(offsets = new int[packStream.readShort()]).length];
			sizes = new int[offsets.length];
			for (int i = 0; i < offsets.length; i++) {
				hashes[i]  = packStream.readInt();
				offsets[i] = packStream.readInt();
				sizes[i]   = packStream.readInt();
			}
			entries = new byte[offsets.length][];
			for (int i = 0; i < offsets.length; i++) {
				entries[i] = new byte[sizes[i]];
				packStream.readFully(entries[i]);
			}
			packStream.close();
		} catch (Exception exc) {
			// Resets currentPack so the next request retries the load.
			currentPack = -1;
			return;
		}
	}
}
