/*
 * Creates and extracts password-protected zip archives whose password travels inside the archive.
 * Zipping picks a random password, applies standard zip encryption, and stores Security.encrypt of
 * that password as the zip comment. Extracting reads the comment back through Security.decrypt
 * when the archive is encrypted. All failures are printed and swallowed.
 */
package com.prinerio.myplay.util;

import java.io.File;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * 解压包文件 加解密
 * 
 */
public class ZipUtil {

	/**
	 * The comment is set on the archive only after createZipFile returns, so if zipping throws, no
	 * comment is written.
	 */
	public static void zipFilesWithPassword(String zipFile,
			ArrayList<File> list) {
		ZipFile zip;
		try {
			zip = new ZipFile(zipFile);

			// Initiate Zip Parameters which define various properties such
			// as compression method, etc.
			ZipParameters parameters = new ZipParameters();
			// 随机设置密钥
			String password = Security.createRandomPassword();
			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);

			parameters.setPassword(password);
			// Zip the file
			zip.createZipFile(list, parameters);

			// 把加密后的密钥备份到zip文件的注释中
			zip.setComment(Security.encrypt(password));
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void unZipFileWithPassword(String zipFile, String destPath) {
		ZipFile zip;
		try {
			zip = new ZipFile(zipFile);
			// Unencrypted archives are extracted without reading the comment.
			if (zip.isEncrypted()) {
				// 从zip注释中读取加密的密钥并解密
				String comment = zip.getComment();
				String pwd = Security.decrypt(comment);
				zip.setPassword(pwd);
			}
			zip.extractAll(destPath);
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取zip某个指定文件保存
	 * 
	 * @param zipFilePath
	 * @param desFilePath
	 * @param desFileName
	 * @return
	 */
	public static boolean unZipSingleFileWithPassword(String zipFilePath,
			String desFilePath, String desFileName) {
		// Returns true once the named entry is extracted into desFilePath and false on any
		// exception, so a missing entry and a wrong password look the same to callers.
		try {
			ZipFile zip = new ZipFile(zipFilePath);
			if (zip.isEncrypted()) {
				// 从zip注释中读取加密的密钥并解密
				String comment = zip.getComment();
				String pwd = Security.decrypt(comment);
				zip.setPassword(pwd);
			}
			zip.extractFile(desFileName, desFilePath);
			return true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
