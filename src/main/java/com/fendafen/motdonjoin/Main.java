/*
 * Sends a configurable message of the day to each joining player and lets commands edit that
 * message. The configuration's "lines" list is the stored form, and the field lines is an
 * in-memory copy that the join handler reads. Every command that edits the list writes it back to
 * the configuration and then rebuilds that copy. onEnable must run first, because it creates the
 * list and fills it before any join event arrives.
 */
package com.fendafen.motdonjoin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	
	/**
	 * In-memory copy of the configured lines, rebuilt by loadLines after every change so that
	 * OnJoin never has to read the configuration itself.
	 */
	public ArrayList<String> lines;
	
	/**
	 * Serves as the default "lines" value written on first run and as the fallback OnJoin sends
	 * when lines is empty; "%n%" becomes a reset code, so such an entry shows as a blank line.
	 */
	public String[] example = {"%n%", "&cThis is an example line", "&cWelcome %player%", "&cCurrent datetime: %datetime%", "%n%"};
	/**
	 * Copied from "remove-join-message" each time loadConfiguration runs.
	 */
	public boolean removejoinmessage;
	
	public void onEnable(){
		// Created before loadLines runs, because loadLines calls clear on it.
		this.lines = new ArrayList<String>();
		loadConfiguration();
		loadLines();
		getServer().getPluginManager().registerEvents(this, this);
	}
	
	/**
	 * Because copyDefaults is true, saveConfig writes only the keys missing from the file, so
	 * existing values stay and a deleted key comes back with its default.
	 */
	public void loadConfiguration(){
		getConfig().addDefault("remove-join-message", true);
		getConfig().addDefault("lines", new ArrayList<String>(Arrays.asList(this.example)));
		getConfig().options().copyDefaults(true);
		this.saveConfig();
		removejoinmessage = getConfig().getBoolean("remove-join-message");
	}
	
	public void loadLines(){
		this.lines.clear();
		try {
		// An empty "lines" entry leaves lines empty. OnJoin then falls back to the example lines.
		for (Object s : getConfig().getList("lines")) {
			// String.valueOf lets entries that are not strings, such as numbers, still be sent as
			// text.
			String line = String.valueOf(s);
		    this.lines.add(line);
		}
		}catch(Exception e){}
	}
	
	/**
	 * Changes only the in-memory configuration; onCommand saves it to disk afterwards.
	 */
	public void addLine(String path, String line) {
		ArrayList<String> old = (ArrayList<String>) getConfig().getList(path);
        old.add(line);
        
        getConfig().set(path, old);
        
        loadLines();
	}
	
	public void removeLine(String path, Integer line) {
		ArrayList<String> old = (ArrayList<String>) getConfig().getList(path);
        // Positions are 1-based. A position of 0 or past the end throws, and the caller reports
        // that to the sender.
        old.remove(line-1);
        
        getConfig().set(path, old);
        this.saveConfig();
        this.loadLines();
    }
	
	public String translate(String s, Player p) {
		// Turns codes such as "&c" into colour codes first, so "&cWelcome %player%" for a player
		// named Builder1 becomes red "Welcome Builder1".
		String color = ChatColor.translateAlternateColorCodes('&', s);
		Calendar cal = Calendar.getInstance();
		return color
        .replaceAll("%player%", p.getName())
        .replaceAll("%datetime%", cal.getTime().toLocaleString())
        .replaceAll("%n%", ChatColor.RESET.toString());
	}
	
	@EventHandler
	public void OnJoin(PlayerJoinEvent e) {
		if (this.removejoinmessage) {
			// An empty string hides the join broadcast for everyone.
			e.setJoinMessage("");
		}
		if (e.getPlayer().hasPermission("motdonjoin.motd")) {
			// Lines are sent in list order, one chat message each.
			if (!this.lines.isEmpty()) {
				for (String s: this.lines) {
					e.getPlayer().sendMessage(translate(s, e.getPlayer()));
				}
			} else {
				for (String s: this.example) {
					e.getPlayer().sendMessage(translate(s, e.getPlayer()));
				}
				// Only operators see the hint, since only they are expected to run reload.
				if (e.getPlayer().isOp()) {
					e.getPlayer().sendMessage(ChatColor.GREEN + "This is the first time the plugin is "
						+ "running. Please type '/motdonjoin reload' to load the necessary files");
				}
			}
		}
	}
	
	/**
	 * Returns true on every path, so the server never prints the command's usage text; no
	 * arguments or an unknown subcommand show help instead.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
        if(cmd.getName().equalsIgnoreCase("motdonjoin")){
        	if (args.length == 0) {
    			sender.sendMessage(ChatColor.GOLD + "----- MotdOnJoin Help Menu -----");
    	        sender.sendMessage(ChatColor.BLUE + "/motdonjoin help" + ChatColor.GRAY + " | Shows this help menu");
    	        sender.sendMessage(ChatColor.BLUE + "/motdonjoin reload" + ChatColor.GRAY + " | Reloads the config");
    	        sender.sendMessage(ChatColor.BLUE + "/motdonjoin addline [line]" + ChatColor.GRAY + " | Adds a line to the motd");
    	        sender.sendMessage(ChatColor.BLUE + "/motdonjoin removeline [linenumber]" + ChatColor.GRAY + " | Removes a line from the motd");
    	        return true;
    	    }
    		if (args.length >= 1) {
    			if(args[0].equalsIgnoreCase("help")){
    		        sender.sendMessage(ChatColor.GOLD + "----- MotdOnJoin Help Menu -----");
    		        sender.sendMessage(ChatColor.BLUE + "/motdonjoin help" + ChatColor.GRAY + " | Shows this help menu");
    		        sender.sendMessage(ChatColor.BLUE + "/motdonjoin reload" + ChatColor.GRAY + " | Reloads the config");
    		        sender.sendMessage(ChatColor.BLUE + "/motdonjoin addline [line]" + ChatColor.GRAY + " | Adds a line to the motd");
    		        sender.sendMessage(ChatColor.BLUE + "/motdonjoin removeline [linenumber]" + ChatColor.GRAY + " | Removes a line from the motd");
    			} else if(args[0].equalsIgnoreCase("reload")) {
    				if (sender.hasPermission("motdonjoin.reload")) {
    					// reloadConfig reads the file again, loadConfiguration restores defaults
    					// and the join flag, and loadLines then refreshes the copy.
    					this.reloadConfig();
    					this.loadConfiguration();
    					this.loadLines();
    					sender.sendMessage(ChatColor.GREEN + "Config reloaded!");
    				} else {
    					sender.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
    				}		        
    			} else if(args[0].equalsIgnoreCase("addline")) {
    				if (sender.hasPermission("motdonjoin.addline")) {
    					if (args.length < 2) {
    						sender.sendMessage(ChatColor.RED + "Please enter the desired message");
    					} else if (args.length >= 2) {
    						ArrayList<String> words = new ArrayList<String>();
    						try {
    							// Joins every argument after "addline" with single spaces, so
    							// "/motdonjoin addline &aHi %player%" stores "&aHi %player%".
    							for (int i = 1; i < args.length; i += 1) {
    								words.add(args[i]);
    							}
    						String message = StringUtils.join(words, " ");
    						this.addLine("lines", message);
    						// Saving must come before reloadConfig, which replaces the in-memory
    						// configuration with the file and would otherwise drop the new line.
    						this.saveConfig();
    						this.reloadConfig();
    						this.loadLines();
    						sender.sendMessage(ChatColor.GREEN + "Line " + message + " added!");
    						return true;
    						} catch(Exception e){ 
    							e.printStackTrace();          	        
    							sender.sendMessage(ChatColor.RED + "An error occurred");
    						}
    					}
    				} else {
    					sender.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
    				}
    			} else if(args[0].equalsIgnoreCase("removeline")) {
    				if (sender.hasPermission("motdonjoin.removeline")) {
    					if (args.length >= 2) {
        	    			try {
                	        	// A non-number throws here and a bad position throws in
                	        	// removeLine, and both end up at the same error message.
                	        	Integer i = Integer.valueOf(args[1]);
                	        	this.removeLine("lines", i);
                	        	sender.sendMessage(ChatColor.GREEN + "Line " + args[1] + " successfully removed!");
        	    			} catch(Exception e){
        	            	  	sender.sendMessage(ChatColor.RED + "The given value is not a number or the line doesn't exist");
        	              }
        	    		} else {
            	      	  	sender.sendMessage(ChatColor.RED + "Please enter a value");
            	            }
    				} else {
    					sender.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
    				}
    	                 	    		
    			} else {
    				sender.sendMessage(ChatColor.GOLD + "----- MotdOnJoin Help Menu -----");
    		        sender.sendMessage(ChatColor.BLUE + "/motdonjoin help" + ChatColor.GRAY + " | Shows this help menu");
    		        sender.sendMessage(ChatColor.BLUE + "/motdonjoin reload" + ChatColor.GRAY + " | Reloads the config");
    		        sender.sendMessage(ChatColor.BLUE + "/motdonjoin addline [line]" + ChatColor.GRAY + " | Adds a line to the motd");
    		        sender.sendMessage(ChatColor.BLUE + "/motdonjoin removeline [linenumber]" + ChatColor.GRAY + " | Removes a line from the motd");
    			}
    		}
    	}
		// Reached only when the command's name is not "motdonjoin".
		return true;
	}	
}
