package unnamed;

/** Menerima perkembangan proses dalam byte. */
public interface ProgressListener {
	void progress(long done, long total);
}
