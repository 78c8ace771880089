/*
 * Holds a file's path, name and time as strings; the fields are package-private, so package code
 * can also read them directly.
 */
package caro.automation.server;

class SharedFile {

    String Path;
    String Name;
    String Time;

    public String getPath() {return Path;}
    public void setPath(String Path){this.Path = Path;}

    public String getName() {return Name;}
    public void setName(String Name){this.Name = Name;}

    public String getTime(){return this.Time;}
    public void setTime(String Time){this.Time = Time;}

}
