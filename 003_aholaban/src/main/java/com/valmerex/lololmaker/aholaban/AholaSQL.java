package com.valmerex.lololmaker.aholaban;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Wraps one shared JDBC connection. Nothing here synchronizes access to it.
 */
public class AholaSQL {
	
	private Connection con = null;
	private String host = "";
	private String port = "";
	private String db = "";
	private String user = "";
	private String pw = "";
	private String url = "";

	public AholaSQL(String host, String port, String db, String user, String pw){
		this.host = host;
		this.port = port;
		this.db = db;
		this.user = user;
		this.pw = pw;
	}

	/*Attemts to open database connection.*/	
	public Connection open() {
		url = "jdbc:mysql://" + host + ":" + port + "/" + db;
		try{
			con = DriverManager.getConnection(url, user, pw);
			return con;
		}catch (SQLException e){
			System.out.println("[AholaBan] Could not connect to MySQL database,");
			e.printStackTrace();
			// On failure con keeps its previous value, which may be null.
			return null;
		}
	}

	/*Attempts to close connection to database.*/		
	public void close(){
		try{
			if(con != null)
				con.close();
		}catch(Exception e){}
	}
	
	/*Returns active connection to the database*/
	public Connection getConnection(){
		return this.con;
	}
	
	/*Checks if connection to database is open and alive. Also attempts to open connection to database if not*/
	public boolean checkConnection(){
		try {
			if(this.con == null || !this.con.isValid(5))
				this.open();
		} catch (SQLException e) {
			e.printStackTrace();
			AholaBan.mySQLfailNotice();
			return false;
		}
		return true;
	}
	
	public boolean createHistoryTable(){
		this.checkConnection();
		PreparedStatement ps = null;
		try {
			ps = this.con.prepareStatement("CREATE TABLE IF NOT EXISTS aholaban_history(id INT NOT NULL AUTO_INCREMENT PRIMARY KEY," +
					"username TEXT,executor TEXT,datetime TEXT,reason TEXT)");
			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			AholaBan.mySQLfailNotice();
			return false;
		}
		return true;
	}
	
	public boolean createCurrentTable(){
		this.checkConnection();
		PreparedStatement ps = null;
		try {
			ps = this.con.prepareStatement("CREATE TABLE IF NOT EXISTS aholaban_current(id INT NOT NULL AUTO_INCREMENT PRIMARY KEY," +
					"username TEXT,executor TEXT,datetime TEXT,reason TEXT)");
			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			AholaBan.mySQLfailNotice();
			return false;
		}
		return true;
	}
	
	/**
	 * Writes history first, then replaces the current row, so a username has at most one current
	 * row from this path. With no transaction, a later failure leaves the history row in place.
	 */
	public boolean ban(String player, String executor, String datetime, String reason){
		this.checkConnection();
		PreparedStatement ps = null;
		try {
			ps = this.con.prepareStatement("INSERT INTO aholaban_history(username,executor,datetime,reason) VALUES (?,?,?,?)");
			ps.setString(1, player);
			ps.setString(2, executor);
			ps.setString(3, datetime);
			ps.setString(4, reason);
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			e.printStackTrace();
			AholaBan.mySQLfailNotice();
			return false;
		}
		
		try {
			ps = this.con.prepareStatement("DELETE FROM aholaban_current WHERE username = ?");
			ps.setString(1, player);
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		
		try {
			ps = this.con.prepareStatement("INSERT INTO aholaban_current(username, executor, datetime, reason) VALUES (?,?,?,?)");
			ps.setString(1, player);
			ps.setString(2, executor);
			ps.setString(3, datetime);
			ps.setString(4, reason);
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Removes only the current row; history is kept for checkban.
	 */
	public boolean unban(String player){
		this.checkConnection();
		PreparedStatement ps = null;
		try {
			ps = this.con.prepareStatement("DELETE FROM aholaban_current WHERE username = ?");
			ps.setString(1, player);
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			e.printStackTrace();
			AholaBan.mySQLfailNotice();
			return false;
		}
		return true;
	}
	
	/*Returns ResultSet of all bans for specified player.*/
	public ResultSet lookup(String player){
		this.checkConnection();
		PreparedStatement ps = null;
		try {
			ps = this.con.prepareStatement("SELECT * FROM aholaban_history WHERE username = ?");
			ps.setString(1, player);
			return ps.executeQuery();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/*Returns ResultSet of the ban history entry with the given id*/
	public ResultSet checkID(int id){
		this.checkConnection();
		PreparedStatement ps = null;
		try{
			ps = this.con.prepareStatement("SELECT * FROM aholaban_history WHERE id = '"+id+"'");
			return ps.executeQuery();
		} catch(SQLException e){
			e.printStackTrace();
			AholaBan.mySQLfailNotice();
			return null;
		}
	}
	
	/*Method for checking ban status for given player. Returns ban id if there's active ban.*/
	
	public int checkBanned(String player){
		this.checkConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		int banId = 0;
		try{
			ps = this.con.prepareStatement("SELECT * FROM aholaban_current WHERE username = ?");
			ps.setString(1, player);
			rs = ps.executeQuery();
			if(rs == null){
				return 0;
			}
			while(rs.next())
			{
				banId = rs.getInt(1);
			}
			return banId;
		} catch(SQLException e){
			e.printStackTrace();
			AholaBan.mySQLfailNotice();
			return -1;
		} finally {
			try{
				if(ps != null)
					ps.close();
			}catch(SQLException e){}
		}
	}
	
	/**
	 * Returns column 5 of the current row with that id, "" when none matches, and the literal
	 * string "null" on failure.
	 */
	public String getReason(int id){
		this.checkConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String reason = "";
		try{
			ps = this.con.prepareStatement("SELECT * FROM aholaban_current WHERE id = '"+id+"'");
			rs = ps.executeQuery();
			if(rs == null){
				return "null";
			}
			while(rs.next())
			{
				reason = rs.getString(5);
			}
			return reason;
		} catch(SQLException e){
			e.printStackTrace();
			AholaBan.mySQLfailNotice();
			return "null";
		} finally {
			try{
				if(ps != null)
					ps.close();
			}catch(SQLException e){}
		}
		
	}
	
}
