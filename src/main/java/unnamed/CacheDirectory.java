package unnamed;

/** Folder untuk file sementara, diambil dari pengaturan (misalnya "/c:/other/"). */
public final class CacheDirectory {
	private static String path = "/c:/other/";
	
	public static void setPath(String newPath) {
		path = newPath;
	}
	
	static String prepare() throws java.io.IOException {
		new FileOps().createFolder("file:///", path.substring(1));
		return "file://" + path;
	}
}
