package com.calnoto.mycloud.client.base.action;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Base of every request and response: an id and the action name.
 */
@SuppressWarnings("serial")
public class Action implements Serializable {
   /** Request or response id; subclasses name it in JSON. */
   private Long id;
   
   /** Action name, carried in JSON as "action". */
   private String name;
   
   /**
    * Constructor.
    */
   public Action() {
      super();
   }
   
   /**
    * Constructor.
    * 
    * @param id
    *       request or response id
    * @param name
    *       action name
    */
   public Action(Long id, String name) {
      super();
      this.id = id;
      this.name = name;
   }
   
   /**
    * Get id.
    * 
    * @return the id
    */
   public Long getId() {
      return this.id;
   }
   
   /**
    * Get action name. Jackson writes it and reads it back (visible type id) as "action".
    * 
    * @return the action name
    */
   @JsonProperty("action")
   public String getName() {
      return this.name;
   }
   
   /**
    * Set id.
    * 
    * @param id
    *       the id
    */
   public void setId(Long id) {
      this.id = id;
   }
   
   /**
    * Set action name.
    * 
    * @param name
    *       the action name
    */
   public void setName(String name) {
      this.name = name;
   }
   
   @Override
   public String toString() {
      return getClass().getSimpleName() + ": id: " + getId() + ", action: " + getName();
   }
}
