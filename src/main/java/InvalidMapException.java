/**
 * It is used in the Map class's save function to indicate
 * an error in the current state of the map.
 */
public class InvalidMapException extends Exception {
}
