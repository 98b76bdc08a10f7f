package info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices;

/**
 * Objetos que no tengan un DAO para la persistencia correspondiente
 * deberán de lanzar esta excepción
 *
 */
public class NoDaoSetException extends Exception{

	/**
	 * Fixed because Exception is Serializable.
	 */
	private static final long serialVersionUID = 1L;

}
