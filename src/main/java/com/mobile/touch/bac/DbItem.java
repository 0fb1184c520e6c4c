package com.mobile.touch.bac;

/**
 * Holds one Content row read from a cursor, so the data remains available after the cursor is
 * closed.
 */
public class DbItem {
	
	//id de la fila actual
		private int Id; 
		//tipo del layout al que se le hace referencia 
		private int TipoLay;
	//El cursor solo tiene acceso a leer desde la base de datos, por eso necesitamos pasarle los datos desde aqui asi:
		private String Descripcion; // trae el campo descripcion correspondiente desde base de datos
		private String Titulo;// trae el campo titulo correspondiente desde base de datos
		/**
		 * Holds only the image name or path, not the image data.
		 */
		private String Imagen;// trae el campo imagen correspondiente desde base de datos, la ruta nombre de la imagen solamente
		
	public DbItem (String descrip,String titulo,String img, int id, int tipolay){
		//mandar los paramestros del constructor a las variables internas
		this.Descripcion = descrip;
		this.Titulo = titulo;
		this.Imagen = img;
		this.Id = id;
		this.TipoLay = tipolay;
	}
	
	public String getDescripcion(){
		return Descripcion;
	}
	
	
	public String getTitulo(){
		return Titulo;
	}
	
		
	public String getImagen(){
		return Imagen;
	}
	
	public int getId(){
		return Id;
	}
	
	public int getTipoLay(){
		return TipoLay;
	}

}
