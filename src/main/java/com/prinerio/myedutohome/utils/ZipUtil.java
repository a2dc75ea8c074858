package com.prinerio.myedutohome.utils;

import java.io.File;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class ZipUtil {
	
	/*
	 * 
	 * 文件压缩加密zip，密码加密后存入zip注释
	 */
	public static void zipFilesWithPassword(String fileToZip, ArrayList<File> addFileList) {
		try {
			ZipFile zipFile = new ZipFile(fileToZip);
			ZipParameters parameters = new ZipParameters();
			String password = AESHelper.createRandomPassword(16);

			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
			parameters.setPassword(password);

			zipFile.createZipFile(addFileList, parameters);
			zipFile.setComment(AESHelper.encrypt(password));
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 
	 * 解压zip文件
	 */
	public static void unZipFileWithPassword(String zipFileName, String desFilePath) {
		try {
			ZipFile zipFile = new ZipFile(zipFileName);

			if (zipFile.isEncrypted()) {
				String encrytionString = zipFile.getComment();
				String password = AESHelper.decrypt(encrytionString);
				zipFile.setPassword(password);
			}
			zipFile.extractAll(desFilePath);
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 
	 * 解压zip文件单文件
	 */
	public static void unZipSingleFileWithPassword(String zipFileName, String desFilePath,String fileName) {
		try {
			ZipFile zipFile = new ZipFile(zipFileName);
			
			if (zipFile.isEncrypted()) {
				String encrytionString = zipFile.getComment();
				String	password = AESHelper.decrypt(encrytionString);
				zipFile.setPassword(password);
			}
			zipFile.extractFile(fileName, desFilePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
