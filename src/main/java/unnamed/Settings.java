package unnamed;

/** Pengaturan antarmuka yang dibaca menu utama. */
public final class Settings {
	public boolean menuAnimation = true;
}
