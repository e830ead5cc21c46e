package unnamed;

import com.malcolmsoft.customui.InvalidDataException;

/** Sesuatu yang bisa disimpan ke record store sebagai byte. */
public interface Persistable {
	void restore(byte[] raw) throws InvalidDataException;
	byte[] serialize();
}
