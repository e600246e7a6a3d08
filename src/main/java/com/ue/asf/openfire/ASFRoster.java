/*
 * Works on the roster of a Smack XMPP connection. It prints roster entries and groups to standard
 * output, registers a listener that logs roster and presence events, and copies every entry into a
 * new group. It also replaces the user's vCard avatar, loads another user's vCard, and queries a
 * user's presence over HTTP. The roster is taken once at construction, and the connection is kept
 * for the vCard and presence calls. Failures in the vCard and presence methods are logged and
 * turned into false, an empty card or 0 instead of being thrown.
 */
package com.ue.asf.openfire;

import com.ue.asf.util.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.Iterator;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.VCard;

import xsf.util.Log;

/**
 * 好友
 * 
 * 
 */
public class ASFRoster {
	private Roster roster;
	private XMPPConnection connection;

	/**
	 * 
	 * @param connection XMPP连接
	 */
	public ASFRoster(XMPPConnection connection) {
		
		roster = connection.getRoster();
		this.connection = connection;
	}
	
	/**
	 * 获取用户
	 */
	public void getUsers(){
		StringBuilder builder;
		
		Collection<RosterEntry> rosterEntrys = roster.getEntries();
		
		RosterEntry rosterItem;
		Presence presence;
		Iterator<RosterEntry> it = rosterEntrys.iterator();
		while (it.hasNext()) {
			rosterItem = it.next();
			// String.valueOf turns a missing entry name into "null" instead of throwing.
			builder = new StringBuilder(String.valueOf(rosterItem.getName()));
			builder.append(" - ").append(rosterItem.getUser()).append(" - ").append(rosterItem.getType()).append(" - ").append(rosterItem.getGroups().size());
			System.out.print(builder.toString());
			
			presence = roster.getPresence(rosterItem.getUser());
			System.out.println(" - " + presence.getStatus() + " - " + presence.getFrom());
		}
		
	}
	
	/**
	 * 追加监听
	 */
	public void addRosterListener(){
		roster.addRosterListener(new RosterListener() {
			public final void entriesAdded(Collection<String> rosterItem) {
				System.out.println("entriesAdded");
			}

			public final void entriesUpdated(Collection<String> rosterItem) {
				System.out.println("entriesUpdated");
			}

			public final void entriesDeleted(Collection<String> rosterItem) {
				System.out.println("entriesDeleted");
			}

			public final void presenceChanged(Presence presence) {
				System.out.println("presenceChanged - >" + presence.getStatus());

			}
		});
		
	}
	
	/**
	 * 获取用户组
	 */
	public void getGroups() {
		System.out.println("======开始获取组及用户==========");
		Collection<RosterGroup> groups = roster.getGroups();
		RosterGroup groupTmp;
		Collection<RosterEntry> entries;
		System.out.println("组的个数：" + groups.size());
		Iterator<RosterGroup> itGroup = groups.iterator();
		while (itGroup.hasNext()) {
			groupTmp = itGroup.next();
			entries = groupTmp.getEntries();
			System.out.println("=========groupName===" + groupTmp.getName());
			Iterator<RosterEntry> itEntry = entries.iterator();
			while (itEntry.hasNext()) {
				RosterEntry entry = itEntry.next();
				System.out.println("组成员名字：" + entry.getName());
			}
		}
		System.out.println("======结束获取组及用户==========");

	}
	
	
	/**
	 * 创建组
	 * @param groupName
	 * @return
	 * @throws XMPPException
	 */
	public boolean createGroup(String groupName) throws XMPPException{
		
		Collection<RosterEntry> entries = roster.getEntries();
		
		// Every roster entry is added to the new group, including entries already in other groups.
		// Server errors propagate as XMPPException, so true is returned whenever nothing was
		// thrown.
		final RosterGroup group = roster.createGroup(groupName);
		Iterator<RosterEntry> it = entries.iterator();
		while (it.hasNext()) {
			RosterEntry entry = it.next();
			group.addEntry(entry);
		}
		return true;
	}
	
	
	
	public boolean  changeImage(File file){
		boolean result = true;
		try{
			
			VCard vcard = new VCard();
			// Loads the current vCard first, so the save keeps its other fields and replaces only
			// the photo.
			vcard.load(connection);
			
			
			byte[] bytes = FileHelper.getFileContentBytes(file);
			
			// The same Base64 string feeds the avatar, the encoded image and the raw PHOTO field,
			// and that field declares the type image/jpg.
			String encodedImage = StringUtils.encodeBase64(bytes);  
			vcard.setAvatar(bytes, encodedImage);  
			vcard.setEncodedImage(encodedImage);  
			vcard.setField("PHOTO", "<TYPE>image/jpg</TYPE><BINVAL>"  
			        + encodedImage + "</BINVAL>", true);  		
			
			vcard.save(connection); 
					
		}catch(Exception e){
			Log.e(e);
			result = false;
		}	
		return result;
	}
	
	
	
	
	public VCard getUserVCard(String jName){
		VCard card =new VCard();
		try{
			// On failure the empty VCard is still returned, so callers cannot tell a failed load
			// from an empty card.
			card.load(connection, jName);
		}catch(XMPPException e){
			Log.e(e);
		}
		return card;
	}
	
	
	public int isOnline(String jName){
		
		int flag = 0;
		// Queries port 9090 on the XMPP service host with jid jName@service and type=xml; jName is
		// inserted without URL encoding.
		String url = "http://" + connection.getServiceName() + ":9090/plugins/presence/status?" + "jid=" + jName + "@" + connection.getServiceName() + "&type=xml";  
		 BufferedReader br = null;  
		 String strFlag;
	    try {  
	        URL ourl = new URL(url);  
	        URLConnection conn = ourl.openConnection();  
	        if (conn == null) {  
	            return 0;  
	        }  
	        br = new BufferedReader(new InputStreamReader(conn.getInputStream()));  
	        // Only the first line of the response is read.
	        strFlag = br.readLine();  
	        br.close();  
	        System.out.println("strFlag" + strFlag);  
	        // The checks run in order. "unavailable" sets 2, an error reply returns 0 at once, and
	        // a priority or id attribute then overrides with 1. A reply that matches none of these
	        // stays 0, and a null first line throws and is caught, which also gives 0.
	        if (strFlag.indexOf("type=\"unavailable\"") >= 0) {  
	            flag = 2;  
	        }  
	        if (strFlag.indexOf("type=\"error\"") >= 0) {  
	            return 0;  
	        }  
	        if ((strFlag.indexOf("priority") >= 0)||(strFlag.indexOf("id=\"") >= 0)) {  
	            flag = 1;// 状态  
	        }  
	    } catch (Exception e) {  
	    	Log.e(e);  
	        return 0;  
	    }  
	    return flag;	
	}
	
	
}
