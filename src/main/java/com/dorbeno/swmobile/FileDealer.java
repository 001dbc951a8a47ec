/*
 * Static helpers for local file work: writing text in GBK or raw bytes, reading text, lines or
 * bytes, making, copying and deleting folders, listing files by suffix, and splitting paths into
 * folder and name. The text writer first tries the write, and only on failure builds each parent
 * folder through Mkdir and retries, while createDir and the byte writer build folders before
 * writing. Path helpers either turn backslashes into slashes or accept both separators, so
 * Windows-style and Unix-style paths can be mixed. Most methods swallow exceptions and leave a
 * default result such as an empty string, null, 0 or "syserror".
 */
package com.dorbeno.swmobile;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no fields and every member is static, so the methods share no state and can be called in
 * any order.
 */
public class FileDealer {
	
	//服务器端操作
	//指定路径名的文件存盘（如文件不存在，则自动创建）
    public static String savefile(String filepath, String value) {
        // Result: "" if the first write works, "1" if folders had to be built and the retry
        // worked, otherwise the message of the exception that stopped it.
        String type = "";
        try {
            //将反斜杠改成斜杠
            while (filepath.length() > 0 && filepath.indexOf("\\") >= 0) {
                int p = filepath.indexOf("\\");
                String prefix = filepath.substring(0, p);
                String post = filepath.substring(p + 1, filepath.length());
                filepath = prefix + "/" + post;
            }
            try {
                FileOutputStream outStream = new FileOutputStream(filepath);
                OutputStreamWriter op = new OutputStreamWriter(outStream, "GBK");
                op.write(value);
                op.flush();
                op.close();
                outStream.close();
            } catch (Exception e) {
                type = e.getMessage();
            }
            // Any failure of the first write is treated as a missing folder, whatever its cause.
            if (!type.equals(""))//文件夹不存在
            {
                String dirpath = "";
                String[] dirlist = filepath.split("/");
                // Stops before the last segment so the file name itself is not made a folder; for
                // "d/x/y.txt" Mkdir gets "d" and then "d/x".
                for (int i = 0; i < dirlist.length - 1; i++) {
                    try {
                        if (i != 0) {
                            dirpath += "/";
                        }
                        dirpath += dirlist[i];
                        Mkdir(dirpath);//尝试创建不存在的文件夹
                    } catch (Exception e) {
                    }
                }
                // This "1" is kept only if the retry below throws nothing.
                type = "1";
                //再次保存
                try {
                    FileOutputStream outStream = new FileOutputStream(filepath);
                    OutputStreamWriter op = new OutputStreamWriter(outStream, "GBK");
                    op.write(value);
                    op.flush();
                    op.close();
                    outStream.close();
                } catch (Exception e) {
                    type = e.getMessage();
                }
            }
        } catch (Exception e) {
            type = e.getMessage();
        }
        return type;
    }
	//根据文件路径创建目录（可用全路径）
    public static void createDir(String filepath) {
        // A dot anywhere, even inside a folder name, makes the last segment count as a file name
        // and cuts it off; a dotted path with no separator returns without creating anything.
        try {
        	//去掉文件名
            if (filepath.indexOf(".") >= 0) {
                //说明是文件
                if (filepath.indexOf("/") >= 0) {
                    // When a slash is present the cut is made at the last slash, even if
                    // backslashes follow it.
                    filepath = filepath.substring(0, filepath.lastIndexOf("/"));   
                } else if (filepath.indexOf("\\") >= 0) {
                    filepath = filepath.substring(0, filepath.lastIndexOf("\\"));
                }else{
                	return;
                }
            }
            //将反斜杠改成斜杠
            while (filepath.length() > 0 && filepath.indexOf("\\") >= 0) {
                int p = filepath.indexOf("\\");
                String prefix = filepath.substring(0, p);
                String post = filepath.substring(p + 1, filepath.length());
                filepath = prefix + "/" + post;
            }
            File myfile = new File(filepath);
            // Folders are built only when the whole path is missing; unlike the text savefile,
            // this loop includes the last segment, because any file name was already removed.
            if (!myfile.exists()) {
                String dirpath = "";
                String[] dirlist = filepath.split("/");
                //逐级创建目录
                for (int i = 0; i < dirlist.length; i++) {
                    try {
                        if (i != 0) {
                            dirpath += "/";
                        }
                        dirpath += dirlist[i];
                        Mkdir(dirpath);//尝试创建不存在的文件夹
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    //指定路径名的文件存盘（如文件不存在，则自动创建）
    public static int savefile(String filepath, byte[] data) {
        String dirpath;
        // Returns 1 on success and 0 when any step throws.
        int type = 1;
        try {
        	// extractFilePath gives "" when there is no separator; because fileExist also reports
        	// a zero-length entry as missing, Mkdir may run on a folder that is already there,
        	// where it does nothing.
        	dirpath = extractFilePath(filepath);
            if (!fileExist(dirpath)) {
                Mkdir(dirpath);
            }
            FileOutputStream outStream;

            // Prints the target path to standard output on every call.
            System.out.println(filepath);
            outStream = new FileOutputStream(filepath);
            outStream.write(data);
            outStream.close();
        } catch (Exception e) {
            type = 0;
        }
        return type;
    }

    //在路径中创建指定的文件夹
    public static String Mkdir(String path) {
        // The result is "" whenever no exception is thrown, whatever mkdirs returned; "syserror"
        // means an exception.
        String mypath = path;
        String type = "syserror";
        try {
            File myfile = new File(mypath);
            if (!myfile.exists())//不存在的，需要创建
            {
                // Creates the prefix before each separator, e.g. "a/b/c" makes "a" and "a/b", then
                // the full path is made below.
                for (int i = 0; i < mypath.length(); i++) {
                    char mych = mypath.charAt(i);
                    if (mych == '/' || mych == '\\') {
                        String subpath = mypath.substring(0, i);
                        File myfile2 = new File(subpath);
                        if (!myfile2.exists()) {
                            myfile2.mkdirs();
                        }
                    }
                }
                File myfile3 = new File(mypath);
                if (!myfile3.exists()) {
                    myfile3.mkdirs();
                }
            }
            type = "";
        } catch (Exception e) {
            type = "syserror";
        }
        return type;
    }

    //删除文件
    public static String removeFile(String filepath) {
        // Stays "0" only if an exception is thrown; a missing file or a delete that returns false
        // still gives "1".
        String result = "0";
        try {

            File f = new File(filepath);
            if (f.exists()) {
                f.delete();
            }
            result = "1";
        } catch (Exception e) {
        }
        return result;
    }

    //读取指定文本文件中的内容
    public static String readFile(String path) {
        // Decodes as GBK and adds "\r\n" after every line, the last one included, so a file with
        // lines a and b yields "a\r\nb\r\n"; on error it returns what was read so far, or "".
        String value = "";
        try {
            FileInputStream f_input = new FileInputStream(path);
            InputStreamReader input = new InputStreamReader(f_input, "GBK");
            BufferedReader reader = new BufferedReader(input);
            String line;
            while ((line = reader.readLine()) != null) {
                value += line + "\r\n";
            }
        } catch (Exception e) {
        }
        return value;
    }

    //读取指定文本文件中的内容（按文件行存储）
    public static String readFile2(String filepath) {
        // Same line layout as readFile, but FileReader decodes with the platform default charset
        // instead of GBK.
        String result = "";
        try {

            FileReader fileReader = new FileReader(filepath);
            if (fileReader == null) {
                result = "";
            } else {

                BufferedReader bufferedReader = new BufferedReader(fileReader);
                if (bufferedReader != null) {
                    String currentLine = bufferedReader.readLine();

                    while ((currentLine != null)) {
                        result += currentLine + "\r\n";
                        currentLine = bufferedReader.readLine();
                    }
                    fileReader.close();
                } else {
                    result = "";
                }
            }
        } catch (Exception e) {
        }
        return result;
    }
    
  //读取指定文本文件中的内容（按文件行存储）（返回List<String>）
    public static List readFileList(String filepath) {
    	// Returns null if the file is missing or cannot be opened; otherwise a list of lines
    	// without terminators, empty for an empty file and partly filled if reading fails.
    	List filelist = null;
        try {
        	
        	File myfile = new File(filepath);
        	if(!myfile.exists()){
        		return filelist;
        	}

            FileReader fileReader = new FileReader(filepath);
            if (fileReader == null) {
            	return filelist;//返回null
            } else {

                BufferedReader bufferedReader = new BufferedReader(fileReader);
                if (bufferedReader != null) {
                    filelist = new ArrayList();
                    String currentLine = bufferedReader.readLine();
                    while ((currentLine != null)) {
                    	filelist.add(currentLine);
                        currentLine = bufferedReader.readLine();
                    }
                    fileReader.close();
                } else {
                	return filelist;
                }
            }
        } catch (Exception e) {
        }
        return filelist;
    }
  
    
    //读取指定文本文件中的内容（按字节存储）
    public static byte[] readFileByByte(String filepath) {
        // Copies the file into memory in 1024-byte chunks; an unopenable file gives an empty
        // array, and a failed read gives the bytes read so far.
        InputStream in = null;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try {
            in = new FileInputStream(filepath);
            byte[] bytes = new byte[1024];
            int len = -1;
            while ((len = in.read(bytes)) != -1) {
                bout.write(bytes, 0, len);
            }
            // Setting in to null after the close keeps the finally block from closing the stream a
            // second time.
            if (in != null) {
                try {
                    in.close();
                    in = null;
                } catch (Exception exx) {
                }
            }
        } catch (Exception ex) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                    in = null;
                } catch (Exception exx) {
                }
            }
        }
        return bout.toByteArray();
    }

    //检测指定的文件是否存在
    public static boolean fileExist(String filepath) {
        File myFile = new File(filepath);
        // A zero-length file counts as missing, so the empty file that savefile(dest, "") writes
        // is reported as absent.
        if (!myFile.exists() || myFile.length()<1) {
            return false;
        } else {
            return true;
        }
    }
    
    
    /**
     * Makes the target folder, copies each regular file under the same name in 5 KB chunks, and
     * recurses into subfolders, joining both paths with "/". If sourcePath is not a readable
     * folder, listFiles gives null, the loop throws and the exception is swallowed, so only the
     * target folder is made.
     */
    public static void copyDir(String sourcePath,String targetPath){
    	try {
    		Mkdir(targetPath);
    		File file = new File(sourcePath);
    		File[] files=file.listFiles();
    		for(int i=0;i<files.length;i++) {
    		 
		    		if(files[i].isFile()) {
    		  
		    			FileInputStream input = new FileInputStream(files[i]);
		    			FileOutputStream output = new FileOutputStream(targetPath +"/"+(files[i].getName()));
		    			byte[] b = new byte[1024*5];
		    			int len;
		    			while ( (len = input.read(b)) != -1){
		    				output.write(b,0,len);
		    			}
		    			output.flush();
		    			output.close();
		    			input.close();
		    	} 
		    	if(files[i].isDirectory()) {
		    		copyDir(sourcePath+"/"+files[i].getName(),targetPath+"/"+files[i].getName());
		    	}
    		 }
    	   } catch (Exception e) {

    	   }
    }
    
    
    
  //复制文件
    public static String copyFile(String source,String dest){
    	// Starts as "1" and is changed only when no source file can be found; exceptions during
    	// the copy leave it as "1".
    	String result="1";
    	try {
    		if(!fileExist(source)){
    			// A source that looks relative (no colon, no leading double backslash, not already
    			// under either WebUtil path) is retried with WebUtil.realPath in front, then with
    			// WebUtil.dataRealPath.
    			if(source.indexOf(":")<0 && source.indexOf("\\\\")!=0 && source.indexOf(WebUtil.dataRealPath)!=0 && source.indexOf(WebUtil.realPath)!=0){
    				if(fileExist(WebUtil.realPath+source)){
    					source = WebUtil.realPath+source;
    				}else if(fileExist(WebUtil.dataRealPath+source)){
    					source = WebUtil.dataRealPath+source;
    				}
    			}
    		}
    		if(fileExist(source)){
    			if(!fileExist(dest)){
    				// A relative destination gets only WebUtil.dataRealPath in front.
    				if(dest.indexOf(":")<0 && dest.indexOf("\\\\")!=0 && dest.indexOf(WebUtil.dataRealPath)!=0 && dest.indexOf(WebUtil.realPath)!=0){
    					dest=WebUtil.dataRealPath+dest;
    				}
    			}
    			// Writing an empty string first goes through savefile's folder-building retry, so
    			// the parent folders of dest exist before the stream opens it.
    			savefile(dest,"");
    			FileInputStream input = new FileInputStream(new File(source));
    			FileOutputStream output = new FileOutputStream(new File(dest));
    			byte[] b = new byte[1024*5];
    			int len;
    			while ( (len = input.read(b)) != -1){
    				output.write(b,0,len);
    			}
    			output.flush();
    			output.close();
    			input.close();
    	    }else{
    	    	result="syserror_源文件不存在,无法复制";
    	    }
    	   } catch (Exception e) {

    	   }
    	return result;
    }
    
	//将路径中的\/和/\替换为/
    public static String removeDoubleSign(String filepath){
    	// Replaces a backslash-slash pair, then a slash-backslash pair, with one slash via
    	// WebUtil.replaceStr.
    	return WebUtil.replaceStr(WebUtil.replaceStr(filepath, "\\/","/"),"/\\","/");
    }
    
    //在指定目录下，根据文件扩展名，获取指定目录下的所有文件列表
    //支持传递深度（如>3，则只获取子目录3层内的文件）
    public static List<String> getDirFileList(String dirPath,String fileTail,int level,int maxlevel){
    	// level is the depth of dirPath and grows by one per subfolder; a maxlevel of 0 or less
    	// means no limit. With level 0 and maxlevel 2, files in dirPath and its direct subfolders
    	// are listed, while the call at level 2 returns null and is skipped at the merge below.
    	List<String> fileList = null;
    	if(maxlevel>0 && level>=maxlevel){//>0 要考虑0-X范围内的，如不小于，则当maxlevel=0时，不会进入for获取文件列表
    		return fileList;
    	}
    	fileList = new ArrayList<String>();
    	try{
    		File myfile;
    		String realpath = "";
            myfile = new File(dirPath);
            // A missing path gives null; an existing regular file gives an empty list.
            if(!myfile.exists()){
            	fileList = null;
            }else{
            	if(myfile.isDirectory()){
            		File[] list = myfile.listFiles();
            		for(int i=0;i<list.length;i++){
            			String fName = list[i].getName();
            			if(!fName.equals(".") && !fName.equals("..")){
            				if(list[i].isFile()){
            					// Matches when fileTail occurs anywhere in the name, so ".jp"
            					// matches both "a.jpg" and "a.jpgold"; an empty fileTail takes
            					// every file.
            					if((fileTail.equals("") || fName.lastIndexOf(fileTail)>=0)){
            						realpath = dirPath+"/"+fName;
            						// Avoids a doubled separator when dirPath already ends in one.
            						if(dirPath.charAt(dirPath.length()-1)=='\\' || dirPath.charAt(dirPath.length()-1)=='/'){
            							realpath = dirPath+fName;
            						}
            						fileList.add(realpath);
            					}
            				}else{
            					// Subfolders are always joined with "/", so "d/" and "s" give
            					// "d//s" here even though files are joined without doubling.
            					List<String> eachFileList = getDirFileList(dirPath+"/"+fName,fileTail,level+1,maxlevel);
            					if(eachFileList!=null && !eachFileList.isEmpty()){
            						for(String eachFile : eachFileList){
            							fileList.add(eachFile);
            						}
            					}
            				}
            			}
            		}
            	}
            }
    	}catch   (Exception e){
    		
    	}
    	return fileList;
    }
    
    //根据文件路径，取文件扩展名（这里直接从.处取得了，因此可以含.）
    //如传递的path为文件夹名（且文件夹名中含.），或其它一些情况，将不靠谱，需注意
    public static String getFileTail(String filePath){
    	// Takes the text after the last dot, e.g. "a/b.tar.gz" gives "gz", but "a.b/c" gives
    	// "b/c".
    	if(filePath.indexOf(".")<0){
    		return "";
    	}
    	return filePath.substring(filePath.lastIndexOf(".")+1,filePath.length());
    }
    
    //在一个文件路径中提取存储目录地址
    public static String extractFilePath(String filepath)
    {
        // Scans from the end for either separator, so "a/b\\c.txt" gives "a/b", "a/" gives "a",
        // and a path with no separator gives "".
        String tmppath = "";
        char tmpc;
        for (int i = filepath.length() - 1; i >= 0; i--)
        {
            tmpc = filepath.charAt(i);
            if (tmpc == '/'|| tmpc == '\\')
            {
                tmppath = filepath.substring(0,i);
                break;
            }

        }
        return tmppath;
    }
    
    //在一个文件路径中获取文件名
    public static String extractFileName(String filepath)
    {
        // Takes the text after the last slash, then after the last backslash in that remainder (or
        // the other way round), so "a\\b/c\\d.txt" gives "d.txt"; unlike getFileName, a path with
        // no separator gives "".
        String tmppath = "";
            if(filepath.indexOf("/") >= 0)
            {
                int p = filepath.lastIndexOf("/") + 1;
                tmppath = filepath.substring(p, filepath.length());
                if (tmppath.indexOf("\\") >= 0)
                {
                    tmppath = tmppath.substring(tmppath.lastIndexOf("\\")+1,tmppath.length());
                }
            }
            else if (filepath.indexOf("\\")>= 0)
            {
                tmppath = filepath.substring(filepath.lastIndexOf("\\")+1,filepath.length());
                if (tmppath.indexOf("/")>= 0)
                {
                    tmppath = tmppath.substring(tmppath.lastIndexOf("/")+1,tmppath.length());
                }
            }
        return tmppath;
    }
    
    //取文件名
    public static String getFileName(String filePath) {
    	// With no separator the whole input is returned as the name.
    	String fileName = filePath;
    	if(fileName.indexOf("\\") >= 0){
    		fileName = fileName.substring(fileName.lastIndexOf("\\")+1,fileName.length());
        }
    	if(fileName.indexOf("/") >= 0){
    		fileName = fileName.substring(fileName.lastIndexOf("/")+1,fileName.length());
        }
		return fileName;
	}
    
    //删除文件夹
    public static void deleteDir(String filePath) {
        // Deletes depth-first: files are removed and subfolders emptied before the folder itself,
        // since File.delete removes only empty folders. For a plain file listFiles gives null, so
        // the file is deleted directly; results of delete are ignored.
        File file = new File(filePath);
        File[] fileList = file.listFiles();
        if(fileList != null){
	        for(int i = 0;i < fileList.length;i++){
	            if(fileList[i].isFile()){
	            	fileList[i].delete();
	            }
	            if(fileList[i].isDirectory()){
	            	deleteDir(fileList[i].getPath());
	            }
	        }
        }
        file.delete();
    }
    
  //取文件夹中的首个指定后缀的文件名称
    public static String getFirstFile(String sDirName,String tailList){
        // Returns the path of the first matching file, or "" if none is found or an exception is
        // thrown.
        String result = "";
        try{
            File[] file=new File(sDirName).listFiles();
            for(int i=0;i<file.length;i++){
                if(file[i].isFile()){
                	String tail = FileDealer.getFileTail(file[i].getName());
                    // Matches when the file's extension occurs anywhere in tailList, so with
                    // "jpg,png" the extension "pn" matches too, and a file with no dot has
                    // extension "", which always matches.
                    if(tailList.indexOf(tail) >=0) {
                        result = file[i].getPath();

                        return result;
                    }
                }

             }
             // Only the first subfolder in listing order is searched and its result is returned
             // even if it is "", so later subfolders are never tried; listFiles gives no
             // guaranteed order.
             for(int i=0;i<file.length;i++){
                 if(file[i].isDirectory()){
                     result = getFirstFile(file[i].getPath(),tailList);
                     return result;
                 }
              }
            
        }catch(Exception e){
            
        }
        return result;
    }
    
  //根据指定路径（到一级目录），取当前日期的图片存储路径
  //过滤\/符号如果不足，则补充。最后补充的是/结尾的目录
  //如果当日有特别多的图片，对相应的目录做切割，保持每个目录下单个文件夹或文件数量在500个内
  //因此，任何时候存储图片，需先调用本函数取图片存储目录，然后再调用FileDealer.savefile(String filepath,byte[] data)存储
    public static String getDatePath(String startPath){
    	String filepath = "";
    	Date mydate = new Date();
    	// Date.getYear gives the year minus 1900 and getMonth counts from 0, hence the +1; the
    	// result is "year/month/day" relative to startPath.
    	filepath = mydate.getYear() + "/" + (mydate.getMonth()+1) + "/" + mydate.getDate();
    	// An empty startPath is left as is, so the folders are made relative to the working
    	// directory.
    	if(startPath.equals("")){
    		
    	}else if(startPath.charAt(startPath.length()-1)=='\\' || startPath.charAt(startPath.length()-1)=='/'){
    		
    	}else{
    		startPath = startPath + "/";
    	}
    	FileDealer.Mkdir(startPath+filepath);
    	File myfile = new File(startPath+filepath);
    	if(myfile.exists()){
    		int len = myfile.listFiles().length;
    		int index = 2;
    		// When the day folder holds 500 or more entries, subfolders "2", "3" and so on are
    		// made inside it until one has fewer than 500 entries. E.g. day folder 500, "2" 500,
    		// "3" 12 gives "year/month/day/3". The numbered subfolders count toward the day
    		// folder's 500.
    		while(len>=500){
    			String dirnew = filepath + "/" + index;
    	    	FileDealer.Mkdir(startPath+dirnew);
    	    	File dirfile = new File(startPath+dirnew);
        		len = dirfile.listFiles().length;
        		if(len<500){
        			filepath = dirnew;
        			break;
        		}
        		index++;
    		}
    	}
    	// The returned path excludes startPath, so callers put startPath in front before saving.
    	return filepath;
    }
    
    /**
     * Reads a fixed text file with the default charset and prints each line that contains any of
     * the comma-separated ids; all errors are swallowed.
     */
    public static void main(String[] argvs) throws Exception{
    	try{
    	String filepath="c:/depart.txt";
    	String ids="402881e53c556dcd013c56343f3b0096,402881e53c556dcd013c56343fe70098,402881e53c556dcd013c5634417e009c,402881e53c556dcd013c5634420a009e,402881e53c556dcd013c563442b600a0,402881e53c556dcd013c5634435200a2,402881e53c556dcd013c563443fe00a4,402881e53c556dcd013c5634458500a8,402881e53c556dcd013c563446ae00ac,402881e53c556dcd013c5634475a00ae,402881e53c556dcd013c5634480500b0,402881e53c556dcd013c563448d100b2,402881e53c556dcd013c563449da00b4,402881e53c556dcd013c56344b5100b8,402881e53c556dcd013c56344c0d00ba,402881e53c556dcd013c56344cf700bc,402881e53c556dcd013c56344dc200be,402881e53c556dcd013c56344e7e00c0,402881e53c556dcd013c56344f3900c2,402881e53c556dcd013c5634504300c5,402881e53c556dcd013c5634513d00c7,402881e53c556dcd013c563451f800c9,402881e53c556dcd013c563452b400cb,402881e53c556dcd013c5634536f00cd,402881e53c556dcd013c5634546900cf,402881e53c556dcd013c5634554400d1,402881e53c556dcd013c563455d100d3,402881e53c556dcd013c5634571900d7,402881e53c556dcd013c5634588000db,402881e53c556dcd013c563459b900df,402881e53c556dcd013c56345a6500e1,402881e53c556dcd013c56345bad00e5,402881e53c556dcd013c56345c4900e7,402881e53c556dcd013c56345f8500f0,402881e53c556dcd013c5634602100f2,402881e53c556dcd013c563460fc00f4,402881e53c556dcd013c563461a800f6,402881e53c556dcd013c5634686e00fe,402881e53c556dcd013c5634690b0100,402881e53c556dcd013c563469c60102,402881e53c556dcd013c56346a620104,ff8080813dac3ac1013de90665fb5eee,ff8080813dac3ac1013de906664b5ef2,ff8080813dac3ac1013de90666a05efa,ff8080813dac3ac1013de90666c95efe,ff8080813dac3ac1013de90666f45f02,ff8080813dac3ac1013de906671f5f06,ff8080813dac3ac1013de90667495f0a,ff8080813dac3ac1013de90667735f0e,ff8080813dac3ac1013de906679e5f12,ff8080813dac3ac1013de90667c85f16,ff8080813dac3ac1013de90667f75f1a,ff8080813dac3ac1013de90668ff5f22,ff8080813dac3ac1013de90669535f2a,ff8080813dac3ac1013de906697e5f2e,ff8080813dac3ac1013de9066a015f38,ff8080813dac3ac1013de9066a2a5f3c,ff8080813dac3ac1013de9066a535f40,ff8080813dac3ac1013de9066aa45f48,ff8080813dac3ac1013dee061d12639c,402881e53c556dcd013c56345ddf00eb,ff8080813dac3ac1013df7e694556fa4,ff8080813dac3ac1013df7e699486fa9,ff8080813dac3ac1013df7e69be16fad,ff8080813dac3ac1013df7e6a0576fb1,ff8080813dac3ac1013df7e6a3096fb5,ff8080813dac3ac1013df7e6abd56fbb,ff8080814011605601401434474002d8,ff8080814011605601401435e04702dc,ff8080813dac3ac1013de90669d75f34,ff808081415305c1014158ef2b1b0403,ff808081415305c1014158ef2b71040b,ff808081415305c1014158ef2e6c044f,ff808081415305c1014158ef2f160461,ff808081415305c1014158ef2f8c046b,ff808081415305c1014158ef3045047b,ff808081415305c1014158ef30b80487,ff808081415305c1014158ef30ee048d,ff808081415305c1014158ef31130491,ff808081415305c1014158ef31380495";
    	String[] idlist=ids.split(",");
        FileReader fileReader = new FileReader(filepath);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        String currentLine = bufferedReader.readLine();
        while ((currentLine != null)) {
        	for(int i=0;i<idlist.length;i++){
        		// Empty ids are skipped because indexOf("") is 0 and would match every line; the
        		// break prints each line at most once.
        		if(!idlist[i].equals("") && currentLine.indexOf(idlist[i])>=0){
        			System.out.println(currentLine);
        			break;
        		}
        	}
            currentLine = bufferedReader.readLine();
        }
        fileReader.close();
    	    	
    	}catch(Exception ex){
    		
    	}
    }

}
