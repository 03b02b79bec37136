package com.valmerex.lololmaker.aholaban;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. It owns one MySQL wrapper, exposed through the public mysql field, which the
 * login listener reads.
 */
public class AholaBan extends JavaPlugin {
	
	private static String DATE_FORMAT = "yy-MM-dd HH:mm";
	
	private Logger log;
	/**
	 * Built when the plugin is constructed but registered only at the end of onEnable, after mysql
	 * exists, because its handler calls mysql.
	 */
	public final AholaBanListener abl = new AholaBanListener(this);
	
	private String host, port, user, pass, db;
	private String banreason;

	public AholaSQL mysql;
	
	public void onEnable() {
		/*Loading config, connecting to database, registering events*/
		log = Bukkit.getServer().getLogger();
		log.info("[AholaBan] Loading Config files ...");
		loadConfig();
		log.info("[AholaBan] Loading Config files completed!");
		log.info("[AholaBan] Connecting to MySQL database ...");
		
		// Tables are created right after open(), and each create call reopens the connection if it
		// is null or closed.
		this.mysql = new AholaSQL(this.host, this.port, this.db, this.user, this.pass);
		this.mysql.open();
		this.mysql.createHistoryTable();
		this.mysql.createCurrentTable();
		log.info("[AholaBan] Connected to database !");
		
		/*Register events AholaBanListener class*/
		getServer().getPluginManager().registerEvents(abl, this);
	}
	
	public void loadConfig(){
		// copyDefaults plus saveConfig writes any missing keys to the config file, so the values
		// read below are never absent.
		getConfig().options().copyDefaults(true);
		getConfig().addDefault("server.host", "localhost");
		getConfig().addDefault("server.port", "3306");
		getConfig().addDefault("server.username", "root");
		getConfig().addDefault("server.password", "root");
		getConfig().addDefault("server.database", "minecraft");
		getConfig().addDefault("ban.appeal", "your.website.com");
		saveConfig();
		
		/*Values passed to the AholaSQL class*/
		
		this.host = getConfig().getString("server.host");
		this.port = getConfig().getString("server.port");
		this.user = getConfig().getString("server.username");
		this.pass = getConfig().getString("server.password");
		this.db = getConfig().getString("server.database");
		
	}
	
	public void onDisable() {
		log.info("[AholaBan] Disconnecting from MySQL database ...");
		try{
			// The broad catch also covers mysql being null when enabling stopped before it was
			// assigned.
			if(this.mysql.getConnection() != null){
				this.mysql.close();
				log.info("[AholaBan] Disconnected from MySQL database.");
			}
		}catch(Exception e){
			log.info("[AholaBan] Failed to disconnect to MySQL database!");
		}
		log.info("[AholaBan] AholaBan disabled.");
	}
	
	/**
	 * Always returns true, so Bukkit never prints the command's usage text, even when a check
	 * fails.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		
		if(cmd.getName().equalsIgnoreCase("ban")){
			
			/* Permission check */
			if(((sender instanceof Player) && (!hasPerm((Player)sender, "aholaban.ban")))){
				sender.sendMessage(ChatColor.DARK_RED+"[AholaBan] You don't have permission to ban !");
			}else{
			
				/* Arguments check */
				if(args.length < 2){
					sender.sendMessage(ChatColor.RED+"[AholaBan] Invalid number of arguments !");
				}else{
					
					/* Get ban reason */
			        StringBuilder sb = new StringBuilder();
			        // Joins every argument after the name, each followed by a space. For "/ban
			        // Steve grief spawn" the reason is "grief spawn " with a trailing space.
			        for(int i = 1; i < args.length ; i++){
			        	sb.append(args[i] + " ");
			        }
			        this.banreason = sb.toString();
			        banreason.replace(args[0], "");
					this.mysql.ban(args[0], sender.getName(), datetime(), this.banreason);
					sender.sendMessage(ChatColor.DARK_RED+"Banned "+ChatColor.GRAY+args[0]+ChatColor.DARK_RED+" for "+ChatColor.RED+this.banreason);
					// getPlayer can match by name prefix, so the exact, case-insensitive name
					// check below keeps another player from being kicked.
					Player p = Bukkit.getServer().getPlayer(args[0]);
					
					/*Kick player from server*/
					if(p!=null){
						if(p.getName().equalsIgnoreCase(args[0])){
							// Read after ban() ran, so the ID is that of the new aholaban_current
							// row.
							p.kickPlayer("Banned: "+this.banreason+"! Appeal: "+getConfig().getString("ban.appeal")+"  Ban ID: " + this.mysql.checkBanned(args[0]));
						}
					}
					
					notifyBan(args[0], this.banreason, sender.getName());
					logIt(sender.getName()+" has banned "+args[0]+" for "+this.banreason, 2);
				}
			}
		/*Permission check*/
		}else if(cmd.getName().equalsIgnoreCase("unban")){
				if(sender instanceof Player && !hasPerm((Player) sender, "aholaban.unban")){
					sender.sendMessage(ChatColor.DARK_RED+"[AholaBan] You don't have permission to unban !");
				}else{
				/*Arguments check*/	
				if(args.length != 1){
					sender.sendMessage(ChatColor.RED+"[AholaBan] Invalid number of arguments !");
				}else{
					// checkBanned returns 0 for no active ban, -1 when the query failed, and
					// otherwise the id of the current ban.
					if(this.mysql.checkBanned(args[0]) == 0){
						sender.sendMessage(ChatColor.DARK_RED+"THIS PLAYER IS NOT BANNED !");
					}else if(this.mysql.checkBanned(args[0]) == -1){
						mySQLfailNotice();
					}else{
						this.mysql.unban(args[0]);
						sender.sendMessage(ChatColor.GREEN+"Unbanned "+ChatColor.GRAY+args[0]);
						notifyUnban(args[0], sender.getName());
						logIt(sender.getName()+" has unbanned "+args[0], 2);
					}
				}
			}
			
		}else if(cmd.getName().equalsIgnoreCase("checkban")){
			
			/*Permission check*/
			if(sender instanceof Player && !hasPerm((Player) sender, "aholaban.checkban")){
				sender.sendMessage(ChatColor.DARK_RED+"[AholaBan] You don't have permission to check bans !");
			}else{
				
				/*Arguments check*/
				if(args.length != 1){
					sender.sendMessage(ChatColor.RED+"[AholaBan] Invalid number of arguments !");
				}else{
					// Reads aholaban_history, so lifted bans are listed too. Columns are 1 id, 2
					// username, 3 executor, 4 datetime, 5 reason.
					ResultSet bans = this.mysql.lookup(args[0]);
					try {
						if(!bans.next()){
							sender.sendMessage(ChatColor.DARK_GREEN+"No bans on record !");
						}else{
							do{
								// Rows are also filtered by name, ignoring case, before being
								// shown.
								if(bans.getString(2).equalsIgnoreCase(args[0])){
									sender.sendMessage(ChatColor.DARK_RED+"["+bans.getInt(1)+"] "+ChatColor.AQUA+bans.getString(4)+ChatColor.BLUE+" "+bans.getString(5)+ChatColor.DARK_GREEN+" Admin: "+bans.getString(3));
								}
							}while(bans.next());
						}
					} catch (SQLException e) {
						sender.sendMessage(ChatColor.RED+"[AholaBan] Failed to fetch ban results ! SQL Exception");
					}
					
				}
			}
		}else if(cmd.getName().equalsIgnoreCase("getban")){
			
			/*Permission check*/
			if(sender instanceof Player && !hasPerm((Player) sender, "aholaban.getban")){
				sender.sendMessage(ChatColor.DARK_RED+"[AholaBan] You don't have permission to get ban info !");
			}else{
				/*Arguments check*/
				if(args.length != 1){
					sender.sendMessage(ChatColor.RED+"[AholaBan] Invalid number of arguments !");
				}else{
					// Rejects text that is not an int, including numbers outside the int range,
					// before parseInt can throw.
					if(isInteger(args[0])){
						// Ids here are from aholaban_history. The Ban ID in kick messages comes
						// from aholaban_current, whose ids are counted separately.
						ResultSet getban = this.mysql.checkID(Integer.parseInt(args[0]));
						try {
							if(!getban.next()){
								sender.sendMessage(ChatColor.RED+"[AholaBan] This ban does not exist !");
							}else{
								do{
									sender.sendMessage(ChatColor.DARK_RED+"["+getban.getInt(1)+"] "+ChatColor.AQUA+getban.getString(4)+ChatColor.BLUE+" "+getban.getString(5)+ChatColor.DARK_GREEN+" Admin: "+getban.getString(3));
								}while(getban.next());
							}
						} catch (SQLException e) {
							sender.sendMessage(ChatColor.RED+"[AholaBan] Failed to fetch ban results ! SQL Exception");
						}
						
						
						}else{
							sender.sendMessage(ChatColor.RED+"[AholaBan] Invalid argument type !");
					}
				}
		}	}
		return true;
	}
	
	public boolean hasPerm(Player p, String perm){
		if(p.hasPermission(perm)){
			return true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * Static, and it skips the player whose name equals the sender's, since the issuer already got
	 * a confirmation.
	 */
	public static void notifyBan(String player, String reason, String sender){
		
		for(Player p:Bukkit.getServer().getOnlinePlayers()){
			if(p.hasPermission("aholaban.notify.ban") && (!p.getName().equals(sender))){
				p.sendMessage(ChatColor.BLUE+sender+ChatColor.GREEN+" banned "+ChatColor.BLUE+player+ChatColor.GREEN+" for: "+ChatColor.DARK_RED+reason);
			}

		}
		return;
	}
	
	public static void notifyUnban(String player, String sender){
		
		for(Player p:Bukkit.getServer().getOnlinePlayers()){
			if(p.hasPermission("aholaban.notify.unban") && (!p.getName().equals(sender))){
				p.sendMessage(ChatColor.BLUE+sender+ChatColor.GREEN+" unbanned "+ChatColor.BLUE+player);
			}
		}
		return;
	}
	
	/**
	 * Unlike notifyBan, no one is excluded, and every attempt is also logged at warning level.
	 */
	public void notifyBanJoin(String player, String reason){
		
		for(Player p:Bukkit.getServer().getOnlinePlayers()){
			if(p.hasPermission("aholaban.notify.banjoin")){
				p.sendMessage(ChatColor.AQUA+"User "+ChatColor.DARK_RED+player+ChatColor.AQUA+" tried to join. "+ChatColor.DARK_AQUA+"Banned for: "+reason);
			}
		}
		logIt("User "+player+" tried to join. Banned for: "+reason, 2);

		return;
		
	}
	
	/**
	 * Type 1 logs at info, 2 at warning, 3 at severe, and any other value at info.
	 */
	public void logIt(String logmsg, int type){
		
		switch(type){
		case 1:
			log.info(logmsg);
			break;
		case 2:
			log.warning(logmsg);
			break;
		case 3:
			log.severe(logmsg);
			break;
		default:
			log.info(logmsg);
			break;
		}
		
		return;
		
	}
	
	/**
	 * Static so AholaSQL can call it. It writes to standard output as well as to players with the
	 * permission.
	 */
	public static void mySQLfailNotice(){
		System.out.println("WARNING ! AholaBan is encoutering MySQL exception !");
		for(Player p:Bukkit.getServer().getOnlinePlayers()){
			if(p.hasPermission("aholaban.notify.fail")){
				p.sendMessage(ChatColor.DARK_RED+"WARNING ! AholaBan is encoutering MySQL exception !");
			}
		}
	}
	
	public boolean isInteger(String mayInt){
		try{
			Integer.parseInt(mayInt);
		}catch(NumberFormatException e){
			return false;
		}
		return true;
	}
	
	/**
	 * Two-digit year, minute precision, local time zone. A new SimpleDateFormat is made per call
	 * because instances are not thread-safe.
	 */
	public static String datetime(){
		Calendar cal = Calendar.getInstance();
	    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
	    return sdf.format(cal.getTime());
	}
	
}
