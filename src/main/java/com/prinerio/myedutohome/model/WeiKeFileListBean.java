/*
 * Serializable bean of eight String fields describing one stored file: its id, owner id and type,
 * file type, source file name, server URL, size and a date. Every value, including size and date,
 * is kept as text, so callers must parse them where numbers or dates are needed.
 */
package com.prinerio.myedutohome.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets a whole instance be written out at once, for example as an Intent
 * extra, since every field is a String.
 */
public class WeiKeFileListBean implements Serializable {
private String id ;
private String ownerId ;
private String ownerType ;
private String fileType ;
private String sourceFilename  ;
private String serverUrl ;
private String fileSize ;
private String idcreateDate ;

public String getId() {
	return id;
}
public void setId(String id) {
	this.id = id;
}
public String getOwnerId() {
	return ownerId;
}
public void setOwnerId(String ownerId) {
	this.ownerId = ownerId;
}
public String getOwnerType() {
	return ownerType;
}
public void setOwnerType(String ownerType) {
	this.ownerType = ownerType;
}
public String getFileType() {
	return fileType;
}
public void setFileType(String fileType) {
	this.fileType = fileType;
}
public String getSourceFilename() {
	return sourceFilename;
}
public void setSourceFilename(String sourceFilename) {
	this.sourceFilename = sourceFilename;
}
public String getServerUrl() {
	return serverUrl;
}
public void setServerUrl(String serverUrl) {
	this.serverUrl = serverUrl;
}
public String getFileSize() {
	return fileSize;
}
public void setFileSize(String fileSize) {
	this.fileSize = fileSize;
}
public String getIdcreateDate() {
	return idcreateDate;
}
public void setIdcreateDate(String idcreateDate) {
	this.idcreateDate = idcreateDate;
}



}
