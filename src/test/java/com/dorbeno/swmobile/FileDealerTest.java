/*
 * JUnit checks of FileDealer and the WebUtil roots on a temporary folder: GBK text and raw byte
 * files, existence, listing by extension and depth, folder copy and search, relative copy, path
 * splitting, dated folders and the main entry point.
 */
package com.dorbeno.swmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

public class FileDealerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String root() {
		return tmp.getRoot().getPath();
	}

	@Test
	public void textFilesAreSavedAndReadAsGbkMakingMissingFolders() throws Exception {
		String file = root() + "/a/b/c.txt";
		assertEquals("1", FileDealer.savefile(file, "汉字\nline"));
		assertArrayEquals("汉字\nline".getBytes("GBK"), Files.readAllBytes(new File(file).toPath()));
		// readFile ends every line with \r\n, the last one included, while savefile wrote the \n
		// unchanged.
		assertEquals("汉字\r\nline\r\n", FileDealer.readFile(file));
		// Saving again to an existing file returns "" instead of "1".
		assertEquals("", FileDealer.savefile(file, "again"));
		assertEquals("", FileDealer.readFile(root() + "/none.txt"));
	}

	@Test
	public void bytesAreSavedAndReadWhole() {
		byte[] data = {0, -1, 2};
		assertEquals(1, FileDealer.savefile(root() + "/d/e.bin", data));
		assertArrayEquals(data, FileDealer.readFileByByte(root() + "/d/e.bin"));
		// A missing file reads as an empty array, not null.
		assertEquals(0, FileDealer.readFileByByte(root() + "/none.bin").length);
	}

	@Test
	public void filesAreTestedRemovedAndListedByTailAndDepth() {
		FileDealer.savefile(root() + "/empty.jpg", "");
		FileDealer.savefile(root() + "/x.jpg", "x");
		FileDealer.savefile(root() + "/s/y.jpg", "y");
		FileDealer.savefile(root() + "/s/t/z.jpg", "z");
		FileDealer.savefile(root() + "/n.txt", "n");
		// A zero-length file counts as not existing.
		assertFalse(FileDealer.fileExist(root() + "/empty.jpg"));
		assertTrue(FileDealer.fileExist(root() + "/x.jpg"));
		assertEquals("1", FileDealer.removeFile(root() + "/empty.jpg"));
		assertFalse(new File(root() + "/empty.jpg").exists());

		// Depths 0 and 2 reach x.jpg and s/y.jpg but not s/t/z.jpg, while 0 and 0 reach all three
		// remaining jpg files; sorting removes the unfixed listing order.
		assertEquals(Arrays.asList(root() + "/s/y.jpg", root() + "/x.jpg"), sorted(FileDealer.getDirFileList(root(), "jpg", 0, 2)));
		assertEquals(3, FileDealer.getDirFileList(root() + "/", "jpg", 0, 0).size());
		// A missing folder lists as null.
		assertNull(FileDealer.getDirFileList(root() + "/none", "", 0, 0));
	}

	private static Object sorted(java.util.List<String> list) {
		java.util.Collections.sort(list);
		return list;
	}

	@Test
	public void foldersAreMadeCopiedSearchedAndDeleted() {
		assertEquals("", FileDealer.Mkdir(root() + "/m/n"));
		assertTrue(new File(root() + "/m/n").isDirectory());
		FileDealer.savefile(root() + "/src/sub/b.txt", "b");
		FileDealer.copyDir(root() + "/src", root() + "/dst");
		assertEquals("b\r\n", FileDealer.readFile(root() + "/dst/sub/b.txt"));
		// Extensions are given comma-separated, and subfolders are searched.
		assertEquals(root() + "/dst/sub/b.txt", FileDealer.getFirstFile(root() + "/dst", "pdf,txt"));
		FileDealer.deleteDir(root() + "/dst");
		assertFalse(new File(root() + "/dst").exists());
	}

	@Test
	public void copyFileResolvesRelativePathsUnderTheRoots() {
		// The roots are static, so finally clears them for the other tests.
		WebUtil.realPath = root() + "/real/";
		WebUtil.dataRealPath = root() + "/data/";
		try {
			FileDealer.savefile(root() + "/data/in.txt", "data");
			// A relative destination lands under dataRealPath.
			assertEquals("1", FileDealer.copyFile("in.txt", "out/a.txt"));
			assertEquals("data\r\n", FileDealer.readFile(root() + "/data/out/a.txt"));
			FileDealer.savefile(root() + "/real/in.txt", "real");
			FileDealer.copyFile("in.txt", root() + "/real/b.txt");
			assertEquals("real\r\n", FileDealer.readFile(root() + "/real/b.txt"));
			// A missing source returns an error string rather than throwing.
			assertEquals("syserror_源文件不存在,无法复制", FileDealer.copyFile("none.txt", "c.txt"));
		} finally {
			WebUtil.realPath = "";
			WebUtil.dataRealPath = "";
		}
	}

	@Test
	public void pathHelpersSplitPaths() {
		// Backslash-slash and slash-backslash pairs collapse to one slash.
		assertEquals("a/b/c", FileDealer.removeDoubleSign("a\\/b/\\c"));
		assertEquals("c:\\a", FileDealer.extractFilePath("c:\\a/b.txt"));
		assertEquals("", FileDealer.extractFilePath("b.txt"));
		assertEquals("c.txt", FileDealer.extractFileName("a/b\\c.txt"));
		// Without a separator extractFileName returns "", and getFileTail without a dot also
		// returns "".
		assertEquals("", FileDealer.extractFileName("c.txt"));
		assertEquals("c.txt", FileDealer.getFileName("a\\b/c.txt"));
		assertEquals("jpg", FileDealer.getFileTail("a.b.jpg"));
		assertEquals("", FileDealer.getFileTail("abc"));
	}

	@Test
	public void getDatePathMakesTodaysFolderAndSplitsAFullOne() {
		Date d = new Date();
		// The expected folder uses getYear (years since 1900) and getMonth + 1, with no zero
		// padding.
		String today = d.getYear() + "/" + (d.getMonth() + 1) + "/" + d.getDate();
		assertEquals(today, FileDealer.getDatePath(root()));
		for (int i = 0; i < 500; i++) {
			new File(root() + "/" + today + "/f" + i).mkdir();
		}
		// With 500 subfolders in today's folder, getDatePath is expected to return a /2 subfolder
		// instead.
		assertEquals(today + "/2", FileDealer.getDatePath(root() + "/"));
	}

	@Test
	public void mainPrintsTheLinesHoldingAnId() throws Exception {
		// main reads the fixed name c:/depart.txt; outside Windows that is a relative path, so a
		// c: folder is made in the working directory and removed afterwards.
		File depart = new File("c:/depart.txt");
		depart.getParentFile().mkdir();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			Files.write(depart.toPath(), "a 402881e53c556dcd013c56343f3b0096\nb none\nc ff808081415305c1014158ef31380495\n".getBytes());
			// Output is captured here, and System.out is restored in finally even if main throws.
			System.setOut(new PrintStream(printed, true));
			FileDealer.main(new String[0]);
		} finally {
			System.setOut(out);
			depart.delete();
			depart.getParentFile().delete();
		}
		String n = System.lineSeparator();
		// Only the two lines that hold an id are echoed, each followed by the platform line
		// separator.
		assertEquals("a 402881e53c556dcd013c56343f3b0096" + n + "c ff808081415305c1014158ef31380495" + n, printed.toString());
	}
}
