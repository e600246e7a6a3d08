/*
 * Packs a file or directory tree into a ZIP archive and extracts archives back to disk, with an
 * optional password that encrypts each file entry's bytes. In encrypted mode an entry holds an
 * 8-byte random salt followed by the ciphertext, and extraction reads that salt back and rebuilds
 * the cipher with the same algorithm and iteration count. Both extraction paths resolve every
 * entry name against the output directory and check it with isInsideDir before writing. The
 * two-argument unzip has no decryption, and main chooses between zip and the password unzip.
 */
package xsf.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class ZipUtils2 {
	/**
	 * zip and the password unzip must use this same algorithm and the same iteration count of 100,
	 * or decryption fails.
	 */
	private static final String ALGORITHM = "PBEWithMD5AndDES";

	/**
	 * Buffer size used by the first unzip and by the unencrypted zip path.
	 */
	private static int BUFFER = 4096;

	static public boolean unzip(String zipFile, String targetDir) throws Exception
	{
		FileInputStream fis;
		ZipInputStream zis = null;
		ZipEntry entry;
		String entryName;
		File  entryFile, entryDir;
		int count;
		byte data[];
		FileOutputStream fos;
		BufferedOutputStream dest = null;

		// The trailing slash lets entry names be appended directly, so "out" plus "a/b.txt"
		// becomes "out/a/b.txt".
		if (!targetDir.endsWith("/"))
			targetDir = targetDir + "/";
		try{
			fis=new FileInputStream(zipFile);
			zis = new ZipInputStream(new BufferedInputStream(fis));

			while ((entry = zis.getNextEntry())!= null) {

				// The stream has already decoded the name as UTF-8.
				entryName = entry.getName();

				entryFile = new File(targetDir + entryName);
				// Canonical path checks catch names such as "../x" that would resolve outside
				// targetDir.
				if (!isInsideDir(new File(targetDir), entryFile))
					throw new IOException("Entry is outside of the target dir: " + entryName);

				// Names ending in "/" are directory entries and produce no file; their directories
				// appear as parents of the files inside them.
				if (!entryName.endsWith("/")) {
					if (entryFile.isDirectory())
						continue;
					entryDir = new File(entryFile.getParent());

					if (!entryDir.exists())
						entryDir.mkdirs();

					data = new byte[BUFFER];
					fos = new FileOutputStream(entryFile);
					dest = new BufferedOutputStream(fos, BUFFER);

					// read returns -1 at the end of the current entry, not of the whole archive,
					// so the outer loop can go on to the next entry.
					while ((count = zis.read(data, 0, BUFFER)) != -1)
					{
						dest.write(data, 0, count);
					}
					dest.flush();
					fos.close();
				}
			}
			return true;
		}
		finally {
			if (dest!=null)
				try {dest.close();} catch(IOException e) {}
			if (zis!=null)
				try {zis.close();} catch(IOException e) {}
		}
	}

	/**
	 * 加密/解密压缩文件,为null表示不加密
	 * @throws Exception 
	 */
	public static void zip(String zipFileName, String inputFile,String password) throws Exception
	{
		// The first parameter is passed as the source, so zipFileName here is the file or
		// directory to pack, and inputFile is the archive path.
		zip(new File(zipFileName),inputFile,password);
	}

	public static void zip(String inputFile, String zipFileName) throws Exception{
		zip(new File(inputFile),zipFileName,null);
	}

	public static void zip(File inputFile,String zipFileName,String password) throws Exception{
		ZipOutputStream out=null;
		try {
			out = new ZipOutputStream(new FileOutputStream(zipFileName));
			// An empty base makes the top-level entry take the source's own name.
			zip(out,inputFile,"",password);
		} catch(Exception e) {
			throw e;
		} finally {
			try {
				// Closing the ZipOutputStream also finishes the archive, so it runs even when
				// packing throws.
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void zip(ZipOutputStream zos,File file,String base) throws Exception
	{
		zip(zos,file,base,null);
	}

	/**
	 * 加密/解密压缩文件,为null表示不加密
	 * @throws Exception 
	 */
	public static void zip(ZipOutputStream zos,File file,String base,String password) throws Exception
	{
		if (!file.isDirectory())   // 压缩文件
		{
			// An empty base means a lone file at top level, which is stored under its bare name.
			// Otherwise base already holds the relative path built by the directory branch.
			zos.putNextEntry(new ZipEntry(base.length() == 0 ? file.getName() : base));

			try{
				FileInputStream fileIn = new FileInputStream(file);//新建输入流
				try{
					// A null or blank password stores bytes unchanged, matching the same test in
					// the password unzip.
					if(password==null||password.trim().equals(""))
					{
						byte[] bytes = new byte[ZipUtils2.BUFFER];//根据BUFFER字段定义缓冲区大小
						int len;
						while ((len = fileIn.read(bytes,0,bytes.length)) != -1) //读入数据到缓冲区
							zos.write(bytes, 0, len);
					}
					else
					{
						PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray());
						SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
						SecretKey passwordKey = keyFactory.generateSecret(keySpec);

						byte[] salt = new byte[8];
						new Random().nextBytes(salt); 
						int iterations = 100;

						PBEParameterSpec parameterSpec = new PBEParameterSpec(salt, iterations);

						Cipher cipher = Cipher.getInstance(ALGORITHM);
						cipher.init(Cipher.ENCRYPT_MODE, passwordKey, parameterSpec);


						// The salt goes in the clear at the start of the entry so the password
						// unzip can read it back before decrypting.
						zos.write(salt);
						byte[] inBuf = new byte[64];
						while (true)
						{
							int bytesRead = fileIn.read(inBuf);
							if (bytesRead == -1)
							{
								break;
							}

							// update may return null when too few bytes have arrived to fill a DES
							// block. doFinal then pads and emits the last block, so a 20-byte file
							// becomes 8 salt bytes plus 24 ciphertext bytes.
							byte[] output = cipher.update(inBuf, 0, bytesRead);
							if (output != null)
							{
								zos.write(output);
							}
						}

						byte[] output = cipher.doFinal();
						if (output != null)
						{
							zos.write(output);
						}

					}
					zos.flush();					
				} catch(Exception e) {
					throw e;
				} finally {
					if(fileIn!=null)try{
						fileIn.close();
					}catch(Exception ex){}

				}
			}     
			catch(Exception e) {
				throw e;
			}
		} else {        // 压缩目录
			File [] files = file.listFiles();
			zos.putNextEntry(new ZipEntry(base + "/"));
			// The base stays empty at top level so children keep bare names. Below that it gains
			// "/", so a subdirectory "sub" yields entries "sub/" and "sub/x.txt".
			base = base.length() == 0 ? "" : base + "/";

			for (int i = 0; i < files.length; i++)
				zip(zos, files[i], base + files[i].getName(),password);
		}
	}

	/**
	 * 加密/解密压缩文件,为null表示不加密
	 * @throws Exception 
	 */
	public static void unzip(String zipFileName, String outputDirectory,String password) throws Exception
	{
		unzip(new File(zipFileName),outputDirectory,password);
	}

	/**
	 * 加密/解密压缩文件,为null表示不加密
	 * @throws Exception 
	 */
	public static void unzip(File zipFile, String outputDirectory,String password) throws Exception
	{
		ZipInputStream zis=null;
		try{
			zis=new ZipInputStream(new FileInputStream(zipFile));
			unzip(zis,outputDirectory,password);

		}catch(Exception e){
			throw e;
		}finally{
			if(zis!=null){
				try {
					zis.close();
				} catch (Exception e) {}
			}
		}

	}

	/**
	 * 加密/解密压缩文件,为null表示不加密
	 * @throws Exception 
	 */
	public static void unzip(ZipInputStream in, String outputDir,String password) throws Exception
	{
		FileOutputStream out=null;
		try {
			ZipEntry zipEntry;
			File file;
			while (true) {
				try{
					zipEntry = in.getNextEntry();
					if (zipEntry == null)
						break;
					if (zipEntry.isDirectory()) {
						String name = zipEntry.getName();
						// This drops the trailing slash from directory entry names, so "img/"
						// becomes "img".
						name = name.substring(0, name.length() - 1);
						File dir = new File(outputDir + File.separator + name);
						if (!isInsideDir(new File(outputDir + File.separator), dir))
							throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
						dir.mkdirs();
					} else {
						file=new File(outputDir + File.separator + zipEntry.getName());
						if (!isInsideDir(new File(outputDir + File.separator), file))
							throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
						// Parent directories are created because file entries can come before, or
						// without, their directory entries.
						file.getParentFile().mkdirs();
						file.createNewFile();
						out = new FileOutputStream(file);
						if(password==null||password.trim().equals(""))
						{
							int ch;
							while ((ch = in.read()) != -1) {
								out.write(ch);
							}
							out.flush();
						} else {
							PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray());
							SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
							SecretKey passwordKey = keyFactory.generateSecret(keySpec);

							byte[] salt = new byte[8];
							// These are the 8 salt bytes that zip wrote ahead of the ciphertext.
							in.read(salt); 

							int iterations = 100;

							PBEParameterSpec parameterSpec = new PBEParameterSpec(salt, iterations);

							Cipher cipher = Cipher.getInstance(ALGORITHM);
							cipher.init(Cipher.DECRYPT_MODE, passwordKey, parameterSpec);

							byte[] inBuf = new byte[64];
							while (true)
							{
								int bytesRead = in.read(inBuf);
								if (bytesRead == -1)
								{
									break;
								}

								byte[] output = cipher.update(inBuf, 0, bytesRead);
								if (output != null)
								{
									out.write(output);
								}
							}

							byte[] output = cipher.doFinal();
							if (output != null)
							{
								out.write(output);
							}

							out.flush();
						}
						out.close();
					}
				}catch(IOException e){
					// Any IOException is reported as a read failure, including the
					// outside-directory check above. Other exceptions, such as a cipher failing to
					// decrypt, are reported as a wrong password.
					throw new Exception("解压读取文件失败:"+e.getMessage());
				} catch(Exception e) {
					throw new Exception("解压文件密码不正确:"+e.getMessage());
				}
			}
		}catch(Exception e){
			throw e;
		}finally{
			if(out!=null)try{
				out.close();
			}catch(Exception e){}
		}
	}

	private static boolean isInsideDir(File baseDir, File target) throws IOException
	{
		// Canonical paths resolve ".." and symbolic links before comparison.
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The separator suffix stops "/out2/x" from counting as inside "/out".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	public static void main(String argv[]) {
		if(argv==null||argv.length<3)
		{
			return;
		}
		// The arguments are an action, a source and a destination. For "zip" the source is packed
		// into the destination archive; any other action extracts the source archive into the
		// destination directory.
		String action=argv[0];
		String srcpath=argv[1];
		String destpath=argv[2];
		String psw="PASSWORD_PLACEHOLDER";
		// Without a fourth argument the built-in default password is used, so both actions encrypt
		// or decrypt unless a blank password is passed.
		if(argv.length>3)psw=argv[3];
		try {
			if("zip".equals(action))
				zip(srcpath,destpath,psw);
			else
				unzip(srcpath,destpath,psw);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
