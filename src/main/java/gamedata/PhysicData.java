/*
 * Looks up records in two databases, passing the id as a decimal string and a column number per
 * field. load copies the name, density, friction and restitution of one physic record into fields
 * for the getters, then calls GameDb.close. The static methods each read one column of a physic or
 * task record and leave the instance alone.
 */
package gamedata;

import app.mainmenu.GameDb;

public final class PhysicData {
    private static final String PHYSIC_DBNAME = "/gamedb/physic.db";
    private static final String TASK_DBNAME = "/gamedb/task.db";

    private String name;
    private int density;
    private int friction;
    private int restitution;

    
    /**
     * A numeric column that is absent or not a number makes parseInt throw NumberFormatException,
     * which ends the load before GameDb.close.
     */
    public final void load(int aid) {
    	String id = String.valueOf(aid);
    	name = GameDb.query(PHYSIC_DBNAME, id, 1);
    	density = Integer.parseInt(GameDb.query(PHYSIC_DBNAME, id, 4));
    	friction = Integer.parseInt(GameDb.query(PHYSIC_DBNAME, id, 5));
    	Integer.parseInt(GameDb.query(PHYSIC_DBNAME, id, 6));
    	restitution = Integer.parseInt(GameDb.query(PHYSIC_DBNAME, id, 2));
    	GameDb.query(PHYSIC_DBNAME, id, 3);
    	Integer.parseInt(GameDb.query(PHYSIC_DBNAME, id, 7));
    	GameDb.close();
    }
    
    public static String getTaskDescription(int id) {
    	String str = String.valueOf(id);
    	return GameDb.query(TASK_DBNAME, str, 2);
    }
    
    public static String getTaskName(int id) {
    	String str = String.valueOf(id);
    	return GameDb.query(TASK_DBNAME, str, 1);
    }
    
    /**
     * The reward column is parsed, so an absent task record throws rather than giving a default.
     */
    public static int getTaskReward(int id) {
    	String str = String.valueOf(id);
    	return Integer.parseInt(GameDb.query(TASK_DBNAME, str, 4));
    }
     
    public final int getDensity() {
    	return density;
    }
    
    public final int getFriction() {
    	return friction;
    }
    
    public final int getRestitution() {
    	return restitution;
    }
    
    public final String getName() {
    	return name;
    }
    
    public static String getPhysicName(int id) {
		String str = String.valueOf(id);
    	return GameDb.query(PHYSIC_DBNAME, str, 1);   	
    }
    
    /**
     * Like getTaskReward, these numeric lookups throw from parseInt for an unknown id.
     */
    public static int getPhysicLevel(int id) {
		String str = String.valueOf(id);
		return Integer.parseInt(GameDb.query(PHYSIC_DBNAME, str, 2));
    }
    
    public static int getPhysicWeight(int id) {
		String str = String.valueOf(id);
		return Integer.parseInt(GameDb.query(PHYSIC_DBNAME, str, 7));
    }
    
    public static int getPhysicLayer(int id) {
		String str = String.valueOf(id);
		return Integer.parseInt(GameDb.query(PHYSIC_DBNAME, str, 6));
    }
    
    public static String getPhysicTexture(int id) {
		String str = String.valueOf(id);
		return GameDb.query(PHYSIC_DBNAME, str, 3);
    }
}
