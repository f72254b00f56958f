/*
 * Holds a list of articles in two levels: each Nodes entry wraps one Node, which carries the
 * article's id, title, term, author, thumbnail, body and path as text, plus a favorite flag. Both
 * are inner classes, so creating one needs an enclosing ArticleModel, written as outer.new.
 */
package com.quavavo.model;

import java.util.List;

/**
 * Articles as the server lists them; isFavorite is kept on the device only.
 */
public class ArticleModel {
	private List<Nodes> nodes;

	public List<Nodes> getNodes() {
		return nodes;
	}

	public void setNodes(List<Nodes> nodes) {
		this.nodes = nodes;
	}

	public class Nodes {
		private Node node;

		public Node getNode() {
			return node;
		}

		public void setNode(Node node) {
			this.node = node;
		}
	}

	public class Node {
		/**
		 * Every value, the id included, is kept as a string, so callers that need a number must
		 * parse it.
		 */
		private String id, title, term, author, thumbnail, body, path;

		/**
		 * Starts false, so a Node is not a favorite until setFavorite(true) is called.
		 */
		private boolean isFavorite;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTerm() {
			return term;
		}

		public void setTerm(String term) {
			this.term = term;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}

		public String getBody() {
			return body;
		}

		public void setBody(String body) {
			this.body = body;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public boolean isFavorite() {
			return isFavorite;
		}

		public void setFavorite(boolean isFavorite) {
			this.isFavorite = isFavorite;
		}
	}
}
